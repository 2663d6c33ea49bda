/*
 * Collects the paths of the server's request handlers and web pages as public static String
 * fields, grouped loosely by feature: account, address, bank cards, coupons, group buying, shop
 * orders and payment. Entries containing .ashx name handlers. Entries ending in .html? or .cshtml?
 * name pages whose trailing '?' lets a query string follow directly. One entry is a complete
 * absolute link; every other value is relative and has no leading slash, so it needs a base
 * address in front to form a full URL. The fields are not final, so an assignment anywhere changes
 * the value for every reader.
 */
package com.norridor.cheapclub.Utils;

/**
 * No instance is ever needed: every member is a static String read through the class name, and the
 * class declares no methods.
 */
public class CommonUrl {
    /**
     * Paths with no folder part, such as this one and the two area lookups further down, sit at
     * the root of the handler tree, while most others carry a prefix like User/ or Shop/. The
     * prefix is part of the path and must be kept when editing.
     */
    public static String requestSendMsgCodeUrl = "GetPhoneCode.ashx";//发送短信验证码
    /**
     * None of these relative paths starts with '/', so whatever joins one to a base must supply
     * the separating slash if the base lacks a trailing one.
     */
    public static String requestLoginTimeoutUrl = "User/LoginTimeout.ashx";//登录token过期请求token
    public static String updateAndroidVersionCodeUrl = "Business/GetNewAndriod.ashx";//获取APP版本号

    /**
     * This SMS path and GetPhoneCode.ashx above point at different handlers, so changing one
     * leaves the other untouched.
     */
    public static String requestSendMsgCodeInfoUrl = "GetVerificationCode.ashx";//发送短信验证码 (新版修改密码)
    public static String requestForgetPasswordUrl = "User/resetPassword.ashx";//修改密码 (新版修改密码)
    public static String requestRegisterInfoUrl = "User/AddUser.ashx";//注册
    /**
     * Password login and the plain login on the next line use separate handlers under User/, so
     * editing one path does not affect the other.
     */
    public static String requestLoginMesUrl = "User/UserLoginByPhone.ashx";//登录(密码登录)
    public static String requestLoginInfoUrl = "User/UserLogin.ashx";//登录
    public static String requestEditPasswordUrl = "User/EditPassword.ashx";//修改登录密码
    public static String requestGetLoginMacIdUrl = "User/GetLoginMacId.ashx";//获取用户id

    /**
     * Each address action has its own handler file rather than sharing one path with an action
     * parameter, so a new address operation needs a new field.
     */
    public static String requestDefaultAddressUrl = "User/GetDefaultAddr.ashx";//查询默认地址
    public static String requestAddAddressUrl = "User/AddAddress.ashx";//添加地址
    public static String requestEditAddressUrl = "User/EditAddress.ashx";//修改地址
    public static String requestDeleteAddressUrl = "User/DelAddress.ashx";//删除地址
    public static String getAddressListUrl = "User/GetAddressList.ashx";//查询地址列表

    public static String requestBindInviteCodeUrl = "User/BindInviteCode.ashx";//绑定邀请码
    public static String requestDeleteBankcardUrl = "User/DelBank.ashx";//删除银行卡
    public static String requestAddBankCardUrl = "User/AddBank.ashx";//添加银行卡
    public static String requestIsExistBankCardUrl = "User/IsExistCustomerBankCard.ashx";//判断是否绑定过银行卡
    public static String requestEditBankCardUrl = "User/EditBank.ashx";//修改银行卡
    public static String getBankCardsListUrl = "User/GetBankList.ashx";//获取银行卡列表
    public static String requestEditBankDefaultUrl = "User/DoDefaultBank.ashx";//修改默认银行卡
    /**
     * This entry drops the Url suffix its neighbours use and has no trailing description. Code
     * refers to it by this exact name, so renaming it means updating every reference.
     */
    public static String requestPhoneHasExist = "User/IsExistUserTel.ashx";
    public static String requestEditRealNameUrl = "User/EditRealName.ashx";//上传真实姓名
    public static String changeAccountPhoneUrl = "User/EditAccount.ashx";//更换手机号
    public static String editAvatarUrl = "User/EditUserAvatar.ashx";//更换头像
    /**
     * The personal info handler lives under Customer/, not under User/ like the surrounding
     * account paths.
     */
    public static String getUserInfoUrl = "Customer/GetCustInfo.ashx";//获取个人信息
    public static String requestCancelUserUrl = "User/CancelUser.ashx";//注销

    public static String getNoticeListUrl = "Article/GetNoticeList.ashx";//首页通知公告内容列表
    public static String getHomeAdvUrl = "Article/GetSYLBT.ashx";//首页轮播图片
    public static String getHomeAdvInfoUrl = "Article/GetShouYeAv.ashx";//首页广告详情
    public static String getHomeAdvListUrl = "Article/GetFireGroups.ashx";//热卖商品列表
    /**
     * A value ending in '?' is a page path, not a handler. The separator is already present, so a
     * query string like x=1 can be appended directly, giving ptgoodDetail.html?x=1.
     */
    public static String requestHomeAdvDetailsUrl = "ptgoodDetail.html?";//热卖商品详情地址
    public static String requestGetAreaListUrl = "GetAreaList.ashx";//地区查询
    public static String requestGetQuListUrl = "GetQuList.ashx";//同镇查询
    public static String requestGetNewsListUrl = "Article/GetNewsList.ashx";//新闻
    public static String requestGetNewsLBTUrl = "Article/GetNewsLBT.ashx";//新闻轮播图
    public static String getFoundAdvUrl = "Article/GetFaXianLBT.ashx";//发现分类轮播图
    public static String getFoundAdv2Url = "Article/GetFaXianAdv.ashx";//发现广告轮播图
    public static String getFoundTypeListUrl = "FaXian/GetFaXianTypes.ashx";//发现分类列表
    public static String getFoundCouponListUrl = "FaXian/GetSellCouponList.ashx";//发现优惠券列表
    public static String requestSellCouponUrl = "My/SellCoupon.ashx";//优惠券闲置
    public static String getMyCouponListUrl = "My/GetMyCouponList.ashx";//我的优惠券
    public static String requestDeleteMyCouponUrl = "My/DelMyCoupon.ashx";//删除我的优惠券
    public static String getCouponDetailUrl = "couponDetail.html?";//所有优惠券详情地址
    public static String requestMyCouponDetailsUrl = "FaXian/GetOneCouponByBuyID.ashx";//优惠券购买页面详情
    public static String requestAddCouponBuyUrl = "FaXian/AddCouponBuy.ashx";//优惠券立即购买
    /**
     * Payment paths come in pairs, a WeChat handler and an Alipay handler for each purchase flow.
     * The two differ only in the CallBackWxchat or CallBackAlipay part of the file name, so both
     * must move together when a flow's folder changes.
     */
    public static String requestCouponWxchatUrl = "FaXian/CallBackWxchat.ashx";//优惠券微信支付
    public static String requestCouponAlipayUrl = "FaXian/CallBackAlipay.ashx";//优惠券支付宝支付
    public static String requestSearchByPhoneUrl = "My/GetOneUserByPhone.ashx";//根据手机号搜寻用户
    public static String getHotAdvUrl = "Article/GetHotPinLBT.ashx";// 热销页面轮播地址
    public static String getHotTypeListUrl = "Shop/GetHotTypes.ashx";// 热销页面分类标签列表
    public static String getHotPinGroupsListUrl = "Shop/GetAllActiveGroups.ashx";// 热销页面拼购商品列表
    public static String getHomeTypeListUrl = "Shop/GetShouYeTypes.ashx";//首页分类标签列表
    public static String getHomePinGroupsListUrl = "Shop/GetISTuiActiveGroups.ashx";//首页拼购商品列表
    public static String getHomeGoodsListUrl = "Shop/GetGoodsList.ashx";//热门推荐列表
    public static String getHomeGoodDetailUrl = "goodDetail.html?";//商品详情地址
    /**
     * Three handlers share the file name GetOneGroupInfo.ashx: this one under Shop/, one under
     * HTCGroup/ and one under PPGroup/. The folder prefix alone decides which one is called.
     */
    public static String getGroupsInformationUrl = "Shop/GetOneGroupInfo.ashx";//团购详情页信息获取
    public static String requestAddGoodsCouponOrderUrl = "Shop/AddNewShopOrder.ashx";//创建订单(二维码商品)
    public static String requestAddGoodPinOrderUrl = "Shop/AddShopOrder.ashx";//创建订单(拼购商品)
    public static String requestAddStartGroupUrl = "Shop/AddStartGroup.ashx";//发起拼购
    public static String requestAddJoinGroupUrl = "Shop/AddJoinGroup.ashx";//参加拼购
    /**
     * DoDelMyOrder.ashx appears under HTCGroup/ here, under My/ for requestOrderDeleteUrl and
     * under PPGroup/ for requestCarOrderDeleteUrl. These are three distinct paths.
     */
    public static String requestDoDelMyOrderUrl = "HTCGroup/DoDelMyOrder.ashx";// 删除订单id对应订单信息
    public static String getGoodActiveGroupsListUrl = "Shop/GetActiveGroups.ashx";// 拼购订单列表
    public static String requestPubSortGoodsListUrl = "PubSort/GetPubSortGoodsList.ashx";//沙虎购商品列表
    public static String requestPubSortUserInfoUrl = "PubSort/GetPubSortUserInfoNew.ashx";//用户信息获取
    /**
     * Pages ending in .cshtml? follow the same trailing-question-mark rule as the .html? pages;
     * only the extension differs when a query is appended.
     */
    public static String requestPubsortgoodDetailUrl = "pubsortgoodDetail.cshtml?";//商品详情链接地址
    public static String requestUpgradeListUrl = "TSShop/GetTSGroupList.ashx";//升级楼兰商品列表
    public static String requestUpgradeProductListUrl = "TSShop/GetTSGroupDetails.ashx";//楼兰产品详情获取
    public static String requestUpgradeAddOrderUrl = "TSShop/AddTSGroupOrder.ashx";//升级楼兰提交订单
    /**
     * The upgrade payment callbacks sit under Shop/ with a _TSShopOrder suffix, not under TSShop/
     * like the upgrade list, detail and order handlers just above.
     */
    public static String requestUpgradeWxchatUrl = "Shop/CallBackWxchat_TSShopOrder.ashx";//升级楼兰微信支付
    public static String requestUpgradeAlipayUrl = "Shop/CallBackAlipay_TSShopOrder.ashx";//升级楼兰支付宝支付
    public static String requestPaymentMoneyUrl = "Personal/DoPayMoney.ashx";//生成缴费金额的订单
    public static String requestPaymentHBUrl = "Personal/DoPayHB.ashx";//生成缴费转换楼兰币的订单
    public static String requestDoJinJiPayUrl = "PubSort/DoJinJiPay.ashx";//金饭碗交易提交订单
    public static String requestDoShengJiPayUrl = "PubSort/DoShengJiPay.ashx";//申请升级楼兰提交订单
    public static String requestDoSendTiXiUrl = "PubSort/DoSendTiXi.ashx";//提现时订单提交请求
    /**
     * This field and requestDoShengJiPayUrl point at different files in the same PubSort/ folder
     * (DoShengJiPayNew.ashx and DoShengJiPay.ashx), and both stay available.
     */
    public static String requestDoShengJiPayNewUrl = "PubSort/DoShengJiPayNew.ashx";//金饭碗(沙虎购账户升级)(新版)
    public static String requestUploadPingZhengUrl = "PubSort/DoUploadPingZheng.ashx";//上传凭证/图片
    public static String requestGetPayListUrl = "Personal/GetPayList.ashx";//缴费列表
    public static String requestPaymentOrderInfoUrl = "Personal/GetPersonalXianXiaOrderInfo.ashx";//缴费订单详情信息
    public static String requestPaymentOrderDetailUrl = "Personal/GetOneOrderInfoByID.ashx";//缴费订单详情
    public static String requestGetCustPubSortYuEUrl = "PubSort/GetCustPubSortYuE.ashx";//获取升级页面楼兰币余额和包含楼兰币星数
    public static String requestGetPayTypeUrl = "PubSort/GetPayType.ashx";//发起升级支付方式获取
    public static String requestGetHBShopUrl = "Personal/GetTypeAndShopList.ashx"; //获取商户分类、商品列表
    public static String requestGetShareMoneyUrl = "PubSort/GetShareMoney.ashx"; //获取升级后规定可得楼兰币
    public static String requestWithdrawalRecordUrl = "My/GetMyTXList.ashx";//提现记录
    public static String requestWithdrawalSettingUrl = "My/GetTXSetting.ashx";//提现设置信息查询
    public static String requestAddWithdrawalUrl = "My/AddTX.ashx";//提现申请添加
    public static String requestGetBalanceUrl = "My/GetMyYuE.ashx";//余额查询
    public static String requestProfitsRecordUrl = "My/GetMyYuEList.ashx";//余额收益记录
    public static String requestMyIncomeUrl = "My/GetMyZiChan.ashx";//我的资产
    public static String requestGetHBShopTypesUrl = "Personal/GetHBShopTypes.ashx"; //获取商户分类类型
    public static String requestGetHBShopListUrl = "Personal/GetHBShopList.ashx";   //根据分类id获取商户列表
    public static String requestGetHBShopGoodsUrl = "Personal/GetGoodsListByShopID.ashx";   //根据商户id获取商品列表
    public static String requestGetHBShopDetailUrl = "Personal/GetOneHBShopInfo.ashx";   //获取商户详情
    /**
     * The shop browsing paths just above live under Personal/, while ordering and payment for the
     * same goods switch to the HBShop/ folder.
     */
    public static String requestAddHBOrderUrl = "HBShop/AddHBShopOrder.ashx";     //商品提交订单
    public static String requestHBShopWxchatUrl = "HBShop/CallBackWxchat.ashx";     //商品微信支付获取拼接参数
    public static String requestHBShopAlipayUrl = "HBShop/CallBackAlipay.ashx";     //商品支付宝支付获取拼接参数

    /**
     * AddOrder.ashx also exists under HTCGroup/ (requestHTCAddOrderUrl) and PPGroup/
     * (requestCarAddOrderUrl). Each field reaches a different handler despite the shared file
     * name.
     */
    public static String requestPubAddOrderUrl = "PubSort/AddOrder.ashx";//沙虎购订单提交
    public static String requestAddOrderNewUrl = "PubSort/AddOrderNew.ashx";//订单提交(新版)
    public static String requestGetOneOrderInfoUrl = "HTCGroup/GetOneOrderInfo.ashx";// 获取订单详情信息
    public static String requestGetHTPTypesUrl = "HTCGroup/GetHTPTypes.ashx";//首页新币种列表
    public static String requestGetHTPLBTUrl = "Article/GetHTPLBT.ashx";//轮播图
    public static String requestGetHTCGoodsListUrl = "HTCGroup/GetHTCGoodsList.ashx";//超火商品列表
    public static String requestGetNewHTPGoodListUrl = "HTCGroup/GetNewHTPGoodList.ashx";//新商品列表
    public static String requestHTCAddOrderUrl = "HTCGroup/AddOrder.ashx";//参加超火快拼
    public static String requestDoOrderYuePayUrl = "HTCGroup/DoOrderYuePay.ashx";//出资付款订单
    /**
     * These _Join callbacks are under HTCGroup/, while requestJoinWxchatUrl and
     * requestJoinAlipayUrl use the same file names under Shop/. Swapping the folders would send
     * payment requests to the other flow.
     */
    public static String requestHTPWxchatUrl = "HTCGroup/CallBackWxchat_Join.ashx"; //微信参加超火快拼拼接参数
    public static String requestHTPAlipayUrl = "HTCGroup/CallBackAlipay_Join.ashx"; //支付宝参加超火快拼拼接参数
    public static String requestOrderSignUrl = "My/DoQianShouMyOrder.ashx"; //订单签收
    public static String requestHTPBuyWxchatUrl = "HTCGroup/CallBackWxchat_buy.ashx"; //购买超火走微信支付
    public static String requestHTPBuyAlipayUrl = "HTCGroup/CallBackAlipay_buy.ashx"; //购买超火走支付宝支付

    public static String requestDoYuEPayUrl = "HTCGroup/DoYuEPay.ashx"; //出资超火使用余额
    public static String requestDoOrderBuZhuPayUrl = "HTCGroup/DoOrderBuZhuPay.ashx"; //出资超火微信、支付宝留用户打出
    public static String requestDoReceiveGoodsUrl = "HTCGroup/DoReceiveGoods.ashx"; //超火快拼升级人打币
    public static String requestGetOneHTCGoodsInfoUrl = "HTCGroup/GetOneHTCGoodsInfo.ashx"; //超火详情
    /**
     * This share page and xinstallthreePP.cshtml? at requestShareCarPinUrl are separate pages that
     * differ only by the PP in the file name.
     */
    public static String requestShareGroupUrl = "xinstallthree.cshtml?"; //分享给参团人员
    public static String requestAddJoinHBGroupUrl = "HBShop/AddJoinHBGroupNew.ashx"; //加入团购
    public static String requestGetOneGroupInfoUrl = "HTCGroup/GetOneGroupInfo.ashx"; //团购详情
    public static String requestGetOneHistoryGroupInfoUrl = "HTCGroup/GetOneHistoryGroupInfo.ashx"; //历史团购
    public static String requestGetHBExchangeListUrl = "HBShop/GetHBExchangeList.ashx"; //获取楼兰兑换现金分类
    public static String requestGetDeliveryFeeUrl = "HBShop/GetDeliveryFee.ashx"; //获取快递费用
    public static String requestAddHBExchangeOrderUrl = "HBShop/AddHBExchangeOrder.ashx"; //楼兰兑换提交订单
    public static String requestHBExchangeWxchatUrl = "HBShop/CallBackWxchat_HBExchange.ashx"; //楼兰兑换微信获取参数
    public static String requestHBExchangeAlipayUrl = "HBShop/CallBackAlipay_HBExchange.ashx"; //楼兰兑换支付宝获取参数
    public static String requestGetHBExchangeOrderUrl = "HBShop/GetHBExchangeOrder.ashx"; //楼兰兑现订单详情

    public static String requestGetMyBalanceUrl = "HBShop/GetMyHB.ashx"; // 获取楼兰数量和总重量
    public static String requestGetExchangeListUrl = "HBShop/GetDHOrderList.ashx"; // 楼兰兑换订单列表
    public static String requestGetRecordListUrl = "HBShop/GetMyHBList.ashx"; // 楼兰充值消费记录
    public static String requestGetHBExchangeOrderListUrl = "HBShop/GetHBExchangeOrderList.ashx"; // 楼兰兑现分类列表
    /**
     * This value differs from requestShopGoodsTypeUrl only by the New in GetNewHBGoodsTypes.ashx,
     * so the two are easy to confuse when editing.
     */
    public static String requestHBGoodsTypesUrl = "HBShop/GetNewHBGoodsTypes.ashx";
    public static String requestJoinWxchatUrl = "Shop/CallBackWxchat_Join.ashx"; // 微信参加拼购
    public static String requestJoinAlipayUrl = "Shop/CallBackAlipay_Join.ashx"; // 支付宝参加拼购
    public static String requestStartWxchatUrl = "Shop/CallBackWxchat_Start.ashx"; // 微信发起拼购
    public static String requestStartAlipayUrl = "Shop/CallBackAlipay_Start.ashx"; // 支付宝发起拼购
    public static String requestAloneWxchatUrl = "Shop/CallBackWxchat_ShopOrder.ashx"; //  微信单独购买
    public static String requestAloneAlipayUrl = "Shop/CallBackAlipay_ShopOrder.ashx"; // 支付宝单独购买
    public static String getShopAdvUrl = "Article/GetHBShopLBT.ashx";//商城头部轮播图
    public static String requestShopGoodsTypeUrl = "HBShop/GetHBGoodsTypes.ashx";//商品分类
    public static String requestShopGoodsListUrl = "HBShop/GetGoodsList.ashx";//商品列表

    public static String requestShopGoodsTypeListUrl = "HBShop/GetTypeAndGoods.ashx"; //获取商品分类、商品列表
    public static String requestShopTypeListUrl = "HBShop/GetGoodsListByBigType.ashx"; //根据大分类获取商品列表
    public static String requestGroupGoodsListUrl = "HBShop/GetGroupGoodsList.ashx"; //获取抢拼购的商品列表
    public static String requestGuessLikeGoodsUrl = "Shop/GetGuessLikeGoods.ashx"; //猜你喜欢里面的商品
    public static String requestGuessLikeGroupsUrl = "My/GetGuessLikeGroups.ashx"; //猜你喜欢中抢拼购的商品
    public static String requestGuessLikeCouponUrl = "FaXian/GetGuessLikeCoupon.ashx"; //猜你喜欢中优惠券的商品
    public static String requestGuessLikeHBaoUrl = "HBShop/GetGuessLikeHBGoods.ashx"; //猜你喜欢中的楼兰商品
    /**
     * This field and the next carry the same trailing description but point at different pages,
     * hbgooddetail.html? and hbgroupgoodDetail.html?. Only the field name tells them apart.
     */
    public static String requestShopGoodsDetailUrl = "hbgooddetail.html?"; //楼兰商城商品详情
    public static String requestShopQiangDetailUrl = "hbgroupgoodDetail.html?"; //楼兰商城商品详情
    public static String requestHBGroupWxchatUrl = "HBShop/CallBackWxchat_HBGroup.ashx"; //抢拼购微信生成支付
    public static String requestHBGroupAlipayUrl = "HBShop/CallBackAlipay_HBGroup.ashx"; //抢拼购支付宝生成支付
    public static String requestTransferHBUrl = "My/DoSendHB.ashx"; //转增楼兰币
    public static String requestGetGongXianListUrl = "PubSort/GetGongXianList.ashx"; //沙虎购没人加入时，我的贡献列表
    public static String requestGetGongXianDetailsUrl = "PubSort/GetGongXianDetails.ashx"; //待存入楼兰币
    public static String requestGetTaskOrderUrl = "HBShop/GetHBTaskOrder.ashx"; //消费任务订单详情
    public static String requestAddTaskOrderUrl = "HBShop/AddHBTaskOrder.ashx"; //购物任务提交订单
    public static String requestHBGoodsListUrl = "HBShop/GetNewGroupGoodsList.ashx"; //外卖商品的详情信息
    /**
     * These New callbacks and requestCallBackWxchatUrl and requestCallBackAlipayUrl near the end
     * share the PubSort/ folder. They differ only by the New suffix in the file names.
     */
    public static String requestCallBackWxchatNewUrl = "PubSort/CallBackWxchatNew.ashx"; //金饭碗升级微信支付(新版)
    public static String requestCallBackAlipayNewUrl = "PubSort/CallBackAlipayNew.ashx"; //金饭碗升级支付宝支付(新版)
    public static String requestGetHistoryGroupListUrl = "HTCGroup/GetHistoryGroupList.ashx"; //历史团购记录
    public static String requestCancelSellCouponUrl = "My/CancelSellCoupon.ashx"; //取消闲置优惠券
    public static String requestDelPaymentOrderUrl = "Personal/DoUserDelOrder.ashx"; //金饭碗确认订单页面删除
    public static String requestTaskListUrl = "HBShop/GetHBTaskList.ashx"; //限时任务列表
    public static String requestTaskOrderUploadUrl = "HBShop/PerfectHBTaskOrder.ashx"; //限时任务图片上传
    public static String requestDoTiXianPayUrl = "PubSort/DoTiXianPay.ashx"; //抢拼购付款
    public static String requestGetHTCOrdersUrl = "HTCGroup/GetHTCOrders.ashx"; //付款之前是否可以付款列表

    /**
     * Several NewShop/ handler paths end in '.ashx?', so unlike other handler paths they already
     * include the query separator. Appending a=1 yields AddEntityJoinGroup.ashx?a=1, while adding
     * another '?' would double it.
     */
    public static String requestAddEntityJoinGroupUrl = "NewShop/AddEntityJoinGroup.ashx?";//实物云购参加拼购
    public static String requestAddEntityStartGroupUrl = "NewShop/AddEntityStartGroup.ashx?";//实物发起拼购
    /**
     * This path and the payment callbacks below have no trailing '?', unlike the entries just
     * above. NewShop/ values cannot all be treated alike when building a query.
     */
    public static String requestAddEntityAloneUrl = "NewShop/AddShopEntityOrder.ashx";//实物单独购买
    public static String requestProductStartWxchatUrl = "NewShop/CallBackWxchat_EntityStart.ashx";//实物发起拼购微信
    public static String requestProductStartAlipayUrl = "NewShop/CallBackAlipay_EntityStart.ashx";//实物发起拼购支付宝
    public static String requestProductJoinWxchatUrl = "NewShop/CallBackWxchat_EntityJoin.ashx";//实物加入拼购微信
    public static String requestProductJoinAlipayUrl = "NewShop/CallBackAlipay_EntityJoin.ashx";//实物加入拼购支付宝
    public static String requestProductAloneWxchatUrl = "NewShop/CallBackWxchat_ShopEntityOrder.ashx";//实物单独购买微信
    public static String requestProductAloneAlipayUrl = "NewShop/CallBackAlipay_ShopEntityOrder.ashx";//实物单独购买支付宝
    public static String requestProductShopListUrl = "NewShop/GetShopByEntityGoods.ashx?";//实物商家列表
    public static String requestProductShopTypeUrl = "NewShop/GetEntityGoodsType.ashx?";//商品分类列表
    public static String requestProductShopTypeGoodsListUrl = "NewShop/GetEntityGoodsByType.ashx?";//实物分类商品列表
    public static String requestProductShopGoodsListUrl = "NewShop/GetEntityGoodsListByShopID.ashx?";//实物商品列表
    public static String requestProductGoodsDetailUrl = "entityGoodDetail.html?";//实物商品详情地址
    public static String requestProductShopGoodsPinListUrl = "NewShop/GetEntityActiveGroups.ashx?";//商品拼购(不用推荐)列表
    public static String requestProductGroupsLikesUrl = "NewShop/GetSWLickGroups.ashx";//实物拼购猜你喜欢
    public static String requestProductGoodsLikesUrl = "NewShop/GetSWGoodsList.ashx";//实物商品猜你喜欢
    public static String requestProductAllGroupsUrl = "NewShop/GetAllEntityActiveGroups.ashx";//实物超火拼列表(全部)
    public static String requestProductGoodsHBNumUrl = "NewShop/GetOneEntityGoodsHBNum.ashx?";//实物商品详情楼兰币数量
    public static String requestProductOrderListUrl = "NewShop/GetMyEntityGoodsOrderList.ashx";//实物我的商品订单列表
    public static String requestProductOrderDetailUrl = "NewShop/GetOneEntityOrderInfoByOrderId.ashx";//实物订单详情
    public static String requestProductOrderCancelUrl = "NewShop/DoCancelMyEntityOrder.ashx";//我的实物拼购订单取消
    public static String requestProductOrderDeleteUrl = "NewShop/DoDelMyEntityOrder.ashx";//我的实物拼购订单删除
    public static String requestProductPinDeleteUrl = "NewShop/DoDelMyEntityGroup.ashx";//我的实物拼购删除
    public static String requestProductOrderSignUrl = "NewShop/DoReceivingGoods.ashx";//我的实物拼购订单收货

    /**
     * The PT group entries form one list path, one join path and a WeChat and Alipay callback
     * pair, all under PTGroup/.
     */
    public static String requestGetPTGroupsUrl = "PTGroup/GetPTGroups.ashx";//普通拼购列表
    public static String requestAddPTGroupJoinUrl = "PTGroup/AddPTGroupJoin.ashx";//加入普通拼购
    public static String requestPTGroupJoinWxchatUrl = "PTGroup/CallBackWxchat_PT.ashx";//加入普通拼购 (微信支付接口)
    public static String requestPTGroupJoinAlipayUrl = "PTGroup/CallBackAlipay_PT.ashx";//加入普通拼购 (支付宝支付接口)

    public static String requestAddHTCGroupJoinUrl = "HTCGroup/AddHTCGroupJoin.ashx";//加入超火拼购

    public static String requestCancelPubSortOrderUrl = "PubSort/DoCancelPubSortOrder.ashx";//沙虎购取消订单

    //小程序
    public static String requestCarAdvUrl = "Article/GetTanChu.ashx";//超火轮播连接地址
    /**
     * The PPGroup/ handlers below reuse file names from HTCGroup/ (GetOneGroupInfo,
     * GetOneOrderInfo, DoDelMyOrder, AddOrder), so only the folder separates them.
     */
    public static String requestCarGroupInfoUrl = "PPGroup/GetOneGroupInfo.ashx";//超火待上架详情获取
    public static String requestCarHistoryGroupsUrl = "PPGroup/GetHistoryGroups.ashx";//微拍购历史记录
    public static String requestCarOrderListUrl = "PPGroup/GetOrderList.ashx";//获取微拍购列表
    public static String requestCarOrderDetailsUrl = "PPGroup/GetOneOrderInfo.ashx";//微拍购订单详情
    public static String requestCarCodeListUrl = "PPGroup/GetOrderZhongJiangCodeList.ashx";//获取参拍码
    public static String requestCarOrderDeleteUrl = "PPGroup/DoDelMyOrder.ashx";//删除订单信息
    public static String requestCarAddOrderUrl = "PPGroup/AddOrder.ashx";//加入微拍购
    public static String requestCarPinWxchatUrl = "PPGroup/CallBackWxchat.ashx";//加入微拍购 (微信接口)
    public static String requestCarPinAlipayUrl = "PPGroup/CallBackAlipay.ashx";//加入微拍购 (支付宝接口)
    public static String requestCarXuanChuanYeUrl = "PPGroup/GetXuanChuanYe.ashx";//加入微拍购 (宣传业获取)

    //链接地址
    public static String requestCarGoodsDetailUrl = "ppgoodDetail.cshtml?";//微信商品详情链接地址
    public static String requestShareCarPinUrl = "xinstallthreePP.cshtml?";//微信拼购分享页面获取
    public static String requestDongShiAddOrderUrl = "ShengDongshi/AddShengDongShiOrder.ashx";//生东士提交订单
    public static String requestDongShiWxchatUrl = "ShengDongshi/CallBackWxchat_ShengDongShi.ashx";//生东士微信支付获取参数
    public static String requestDongShiAlipayUrl = "ShengDongshi/CallBackAlipay_ShengDongShi.ashx";//生东士支付宝支付获取参数
    public static String requestShopOpeningUrl = "shangjiaruzhu.cshtml?"; //商家开通
    public static String requestSignUrl = "AddSignIn.html?"; //签到页面跳转
    public static String requestGetPubSortLBTUrl = "Article/GetPubSortLBT.ashx"; //沙虎购轮播图
    /**
     * Unlike the other page paths, this value ends with 'ID=' rather than '?', so only the
     * identifier is appended: shopDetail.html?ID= plus 42 gives shopDetail.html?ID=42.
     */
    public static String getHBShopContentUrl = "shopDetail.html?ID="; //首页商家推荐跳转内容
    public static String userProtectAgreementUrl = "yinsi.html?"; //用户协议
    public static String getOrderListUrl = "My/GetMyOrderList.ashx"; //订单列表
    public static String getOrderDetailsUrl = "HBShop/GetOneOrderInfoByOrderId.ashx"; //订单详情
    public static String requestOrderLogisticsUrl = "My/GetMyOrderDeliveryProgress.ashx"; //订单物流
    public static String requestOrderDeleteUrl = "My/DoDelMyOrder.ashx"; //删除订单
    public static String requestOrderCancelUrl = "My/DoCancelMyOrder.ashx"; //取消订单
    public static String getMyPinGroupListUrl = "My/GetMyGroupList.ashx";//我的拼购订单列表
    public static String getMyPinGroupOrderInfoUrl = "My/GetOneGroupOrderInfo.ashx";//我的拼购订单详情
    public static String requestDeleteMyPinGroupUrl = "My/DoDelMyGroup.ashx";//删除我的拼购
    public static String requestCancelMyPinGroupUrl = "My/CancelMyJoinGroup.ashx";//取消加入拼购
    public static String requestCallBackWxchatUrl = "PubSort/CallBackWxchat.ashx"; //金饭碗升级微信支付
    public static String requestCallBackAlipayUrl = "PubSort/CallBackAlipay.ashx"; //金饭碗升级支付宝支付
    public static String requestAddFeedBackUrl = "My/AddFeedBack.ashx"; //反馈
    /**
     * This page, the next one and kaifazhong.html end at the file name with no '?', so any query
     * string would need its own separator.
     */
    public static String requestShopQiangIntroduceUrl = "fuliShuoMing.html"; //楼兰商城星级说明
    public static String requestPromoteAdvUrl = "gif_ceshi.html"; //获取首页到金饭碗转盘链接
    public static String requestGetGoodsListUrl = "Other/GetLBTGoodsList.ashx"; //轮播图链接到商品的转换
    public static String requestKaifazhongUrl = "kaifazhong.html"; //开发中
    /**
     * This is the only absolute address in the class. It already carries a scheme and host, so
     * putting a base in front of it would not give a valid address.
     */
    public static String requestTokenhtpDownloadUrl = "http://app.example/download.html"; //下载链接
    public static String requestHTPGoodsDetailUrl = "htcgoodDetail.cshtml?"; //商品详情链接地址
    public static String requestTongZhengUrl = "tongzheng.cshtml?"; //同正
    public static String requestInviteGeRenUrl = "fenxiangGeRen.cshtml?"; //邀请个人链接
    public static String requestInviteShangJiaUrl = "fenxiangShangJia.cshtml?"; //邀请设备商家链接

    /**
     * The application and invitation pages in this final block are all root-level .html? paths
     * with no folder prefix.
     */
    public static String chengweidongshiUrl = "chengweidongshi.html?"; //成为动士申请
    public static String chengweituishangUrl = "chengweituishang.html?"; //成为双推推商
    public static String inviteshangjiaUrl = "inviteshangjia.html?"; //邀请商家开通链接
    public static String invitetuikeUrl = "invitetuike.html?"; //邀请个人开通链接页面
    public static String yaoqingDongshiUrl = "yaoqingDongshi.html?"; //邀请成为动士链接页面
    public static String yaoqingtuishangUrl = "yaoqingtuishang.html?"; //邀请成为推商链接页面
    public static String yaoqingShangjiaUrl = "yaoqingShangjia.html?"; //邀请成为商家链接页面
    public static String yaoqingtuikeUrl = "yaoqingtuike.html?"; //邀请个人链接页面
}
