/*
 * Builds a member-center screen and routes its taps to other screens. The screen has a header
 * (avatar, nickname, role, invite code taken from stored preferences), three order-status grids
 * and a grid of shortcut tiles. initView sets things up in a fixed order: it reads the role and
 * fills the title lists, fills the header, builds the four adapters, fires request 1060, then
 * attaches listeners. The JSON reply to 1060 fills the balance, invite and badge views and
 * refreshes the three order adapters; the same request runs again on resume and whenever the
 * hidden fragment is shown. The title bar fades from transparent to opaque red over the height of
 * the top block as the page scrolls, and results from request codes 4006 and 4011 re-read
 * preferences and redraw the header and grids.
 */
package com.norridor.cheapclub.mainManager.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.cheapclub.BaseViewManager.BaseFragment;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.htpManager.controller.HtpOrderListActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mineManager.controller.AddressActivity;
import com.norridor.cheapclub.mineManager.controller.BankListActivity;
import com.norridor.cheapclub.mineManager.controller.ElectronicVoucherActivity;
import com.norridor.cheapclub.mineManager.controller.FeedbackDetailsActivity;
import com.norridor.cheapclub.mineManager.controller.MyPinActivity;
import com.norridor.cheapclub.mineManager.controller.OrderActivity;
import com.norridor.cheapclub.mineManager.controller.PersonalActivity;
import com.norridor.cheapclub.mineManager.controller.ProfitsActivity;
import com.norridor.cheapclub.mineManager.controller.RewardActivity;
import com.norridor.cheapclub.mineManager.controller.SettingActivity;
import com.norridor.cheapclub.mineManager.controller.WebContentUpgrade;
import com.norridor.cheapclub.mineManager.controller.WebSignActivity;
import com.norridor.cheapclub.mineManager.model.MyIncomeModel;
import com.norridor.cheapclub.productShopManager.controller.ProductOrderListActivity;
import com.norridor.cheapclub.shopManager.controller.DialogPhoneService;
import com.norridor.cheapclub.shopManager.controller.ExchangeListActivity;
import com.norridor.cheapclub.shopManager.hongbaoManager.PaymentRecordActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MyRecyclerView;
import com.norridor.huibase.Utils.ObservableScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    @ViewInject(R.id.scroll_view_mine)
    private ObservableScrollView scroll_view;
    @ViewInject(R.id.llTopM_top)
    private LinearLayout llTopM_top;//顶部
    @ViewInject(R.id.ivTopM_right)
    private ImageView ivTopM_right;//右边
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;//标题
    @ViewInject(R.id.ivMine_head)
    private ImageView ivMine_head;//头像
    @ViewInject(R.id.tvMine_name)
    private TextView tvMine_name;//名字
    @ViewInject(R.id.tvMine_user_type)
    private TextView tvMine_user_type;//用户类型
    @ViewInject(R.id.tvMine_invite_code)
    private TextView tvMine_invite_code;//邀请码
    @ViewInject(R.id.tvMine_copy)
    private TextView tvMine_copy;//复制
    @ViewInject(R.id.ivMine_sign)
    private ImageView ivMine_sign;//签到
    @ViewInject(R.id.tvMine_bie)
    private TextView tvMine_bie;//别名
    @ViewInject(R.id.llMine_share)
    private LinearLayout llMine_share;//分享
    @ViewInject(R.id.tvMine_role_name)
    private TextView tvMine_role_name;//角色名字
    @ViewInject(R.id.tvMine_role_content)
    private TextView tvMine_role_content;//角色内容
    @ViewInject(R.id.llMine_role_upload)
    private LinearLayout llMine_role_upload;//角色内容按钮
    @ViewInject(R.id.tvMine_income)
    private TextView tvMine_income;//收益
    @ViewInject(R.id.llMine_income)
    private LinearLayout llMine_income;//收益
    @ViewInject(R.id.tvMine_reward)
    private TextView tvMine_reward;//红包
    @ViewInject(R.id.llMine_reward)
    private LinearLayout llMine_reward;//红包
    @ViewInject(R.id.tvMine_voucher)
    private TextView tvMine_voucher;//代金券
    @ViewInject(R.id.llMine_voucher)
    private LinearLayout llMine_voucher;//代金券
    @ViewInject(R.id.llMine_top)
    private LinearLayout llMine_top;
    @ViewInject(R.id.llMine_order)
    private LinearLayout llMine_order;//查看所有订单
    @ViewInject(R.id.rvMine_order)
    private MyRecyclerView rvMine_order;
    @ViewInject(R.id.llMine_order_product)
    private LinearLayout llMine_order_profuct;
    @ViewInject(R.id.rvMine_order_product)
    private MyRecyclerView rvMine_order_product;
    @ViewInject(R.id.llMine_order_htp)
    private LinearLayout llMine_order_htp;
    @ViewInject(R.id.rvMine_order_htp)
    private MyRecyclerView rvMine_order_htp;
    @ViewInject(R.id.ivMine_invite)
    private ImageView ivMine_invite;//邀请好友中心
    @ViewInject(R.id.tvMine_shop)
    private TextView tvMine_shop;
    @ViewInject(R.id.llMine_shop)
    private LinearLayout llMine_shop;
    @ViewInject(R.id.tvMine_director)
    private TextView tvMine_director;
    @ViewInject(R.id.llMine_director)
    private LinearLayout llMine_director;
    @ViewInject(R.id.tvMine_business)
    private TextView tvMine_business;
    @ViewInject(R.id.llMine_business)
    private LinearLayout llMine_business;
    @ViewInject(R.id.tvMine_member)
    private TextView tvMine_member;
    @ViewInject(R.id.llMine_member)
    private LinearLayout llMine_member;
    @ViewInject(R.id.tvMine_gong_xian)
    private TextView tvMine_gong_xian;
    @ViewInject(R.id.rvMine_type)
    private MyRecyclerView rvMine_type;
    /**
     * Height of llMine_top in pixels, read once in initListeners; it is the scroll distance over
     * which the title bar fades in. It stays 0 until layout has run, and the scroll listener is
     * only registered after it is set.
     */
    private int moveHeight = 0;

    /**
     * Badge counts for the three general order tiles, kept as strings. "0" hides the badge in
     * convert. Slots 0 and 1 are overwritten from the income reply.
     */
    private String[] orderNumber = {"0", "0", "0"};
    /**
     * Starts empty; getUserRoleType replaces it with a fixed-size list view of tittleOrder.
     * initView calls that before initOrderViews, so the adapter is built over the three titles.
     */
    private List listOrder = new ArrayList<>();
    private String[] tittleOrder = {"待发货", "待收货", "已完成"};
    /**
     * Indexed with the same position as tittleOrder and orderNumber in convert, so all three
     * arrays must keep the same length and order.
     */
    private int[] imgOrder = {R.drawable.mine_order_send, R.drawable.mine_order_recive, R.drawable.mine_order_finish};
    private CommonAdapter adapterOrder;

    private String[] orderNumber2 = {"0", "0", "0"};
    private List listOrder2 = new ArrayList<>();
    private String[] tittleOrder2 = {"待发货", "待收货", "已完成"};
    private int[] imgOrder2 = {R.drawable.mine_order_send, R.drawable.mine_order_recive, R.drawable.mine_order_finish};
    private CommonAdapter adapterProduct;

    /**
     * Four badge slots, matching the four group-order tiles. Slots 0 to 2 (拼团中, 待发货, 待收货) are
     * filled from the reply.
     */
    private String[] orderNumber3 = {"0", "0", "0", "0"};
    private List listOrder3 = new ArrayList<>();
    private String[] tittleOrder3 = {"拼团中", "待发货", "待收货", "已完成"};
    private int[] imgOrder3 = {R.drawable.mine_order_cancel, R.drawable.mine_order_send, R.drawable.mine_order_recive, R.drawable.mine_order_finish};
    private CommonAdapter adapterHtp;

    private CommonAdapter adapterPart;
    /**
     * Kept as the same ArrayList instance, cleared and refilled by getUserRoleType. This way
     * adapterPart, which was handed this list, sees new contents after notifyDataSetChanged.
     */
    private List listPart = new ArrayList<>();
    /**
     * Titles double as routing keys: the tile click handler switches on the title text. imgPart1
     * is indexed by the same position, so the two arrays must stay aligned.
     */
    private String[] tittlePart1 = {"我的资料", "提现账户", "收货地址", "商家开店", "我的拼团", "我要升级", "问题反馈"};
    private int[] imgPart1 = {R.drawable.mine_information, R.drawable.mine_bank, R.drawable.mine_address, R.drawable.mine_shop,
            R.drawable.mine_ping, R.drawable.mine_upgrade, R.drawable.mine_feedback};
    private String[] tittlePart2 = {"我的资料", "提现账户", "收货地址", "商家开店", "我的拼团", "问题反馈"};
    private int[] imgPart2 = {R.drawable.mine_information, R.drawable.mine_bank, R.drawable.mine_address, R.drawable.mine_shop,
            R.drawable.mine_ping, R.drawable.mine_feedback};

    /**
     * Bottom-sheet dialog built on the first showInviteDialog call and reused after that. Its
     * three label views are cached in the fields below.
     */
    private Dialog inviteDialog;
    private TextView tvInvite_member, tvInvite_shop, tvInvite_cancel;
    private DialogPhoneService serviceDialog;

    /**
     * Role code from preferences. "1", "2" and "3" choose the upgrade page title and the role
     * texts. Any other value leaves those unchanged.
     */
    private String userRoleId = "1";

    /**
     * Shared by several onClick branches; each branch assigns a new Intent before starting it.
     */
    private Intent intent = null;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The order of calls matters. The role has to be read before getUserInformation, which
     * compares userRoleId, and before the adapters are built over the lists it fills. Listeners
     * are attached last, after the first data request is sent.
     */
    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("会员中心");
        llTopM_top.setBackgroundColor(Color.TRANSPARENT);//透明背景
        ivTopM_right.setImageResource(R.drawable.ic_setting_white);//右边设置
        ivTopM_right.setVisibility(View.VISIBLE);

        getUserRoleType();
        getUserInformation();

        initOrderViews();
        initOrderProductViews();
        initOrderHtpViews();
        initPartViews();

        onLoadData();

        initViewListener();
        initListeners();
    }

    /**
     * Reads the role from preferences and rebuilds the title lists. listPart is cleared before
     * refilling, so calling this again (as onActivityResult does) leaves seven tiles instead of
     * appending another seven.
     */
    private void getUserRoleType() {
        userRoleId = commonPreferences.getUserType();

        listOrder = Arrays.asList(tittleOrder);
        listOrder2 = Arrays.asList(tittleOrder2);
        listOrder3 = Arrays.asList(tittleOrder3);

        listPart.clear();
        for (String tittle : tittlePart1) {
            listPart.add(tittle);
        }
    }

    /**
     * Points each of the 18 clickable header and section views at the single onClick below, which
     * dispatches on view id.
     */
    private void initViewListener() {
        View[] views = new View[]{ivTopM_right, ivMine_head, tvMine_name, llMine_share, tvMine_copy, ivMine_sign,
                llMine_income, llMine_reward, llMine_voucher, llMine_order, llMine_order_profuct, llMine_order_htp, ivMine_invite,
                llMine_shop, llMine_director, llMine_business, llMine_member, llMine_role_upload};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early whenever the app-wide click check in CheapClubApp says no, so none of the
        // branches below run.
        if (!CheapClubApp.isCanClick()) return;

        switch (view.getId()) {
            case R.id.ivTopM_right://设置
                intent = new Intent(mContext, SettingActivity.class);
                // Request code 4005 has no branch in onActivityResult, so returning from settings
                // refreshes nothing here.
                startActivityForResult(intent, 4005);
                break;

            case R.id.ivMine_head://跳转至个人资料
                jumpToPersonalActivity();
                break;
            case R.id.tvMine_name://跳转至个人资料
                jumpToPersonalActivity();
                break;
            case R.id.tvMine_copy:
                // Copies the whole displayed text, including the "邀请码：" prefix that
                // getUserInformation puts in front of the code.
                CommonUtils.copyContentToClipboard(tvMine_invite_code.getText().toString(), mContext);
                break;
            case R.id.llMine_share://分享
                showInviteDialog(1);
                break;
            case R.id.ivMine_sign://签到
                startActivity(new Intent(mContext, WebSignActivity.class));
                break;

            case R.id.llMine_role_upload://用户角色升级
                // Role 1 opens "升级个商", role 2 "升级区域董事", role 3 "区域董事权益". Any other code does
                // nothing.
                if (userRoleId.equals("1"))
                    jumpToCommonWebDetail("升级个商");
                else if (userRoleId.equals("2"))
                    jumpToCommonWebDetail("升级区域董事");
                else if (userRoleId.equals("3"))
                    jumpToCommonWebDetail("区域董事权益");
                break;

            case R.id.llMine_income://我的收益
                intent = new Intent(mContext, ProfitsActivity.class);
                // TypeFrom 0 opens the full list. The tile clicks in initOrderViews pass position
                // + 1, so the first tile (待发货) sends 1.
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.llMine_reward://我的红包
                startActivity(new Intent(mContext, RewardActivity.class));
                break;
            case R.id.llMine_voucher://我的代金券
                startActivity(new Intent(mContext, ElectronicVoucherActivity.class));
                break;

            case R.id.llMine_order://全部订单
                intent = new Intent(mContext, OrderActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.llMine_order_product:
                intent = new Intent(mContext, ProductOrderListActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;
            case R.id.llMine_order_htp:
                intent = new Intent(mContext, HtpOrderListActivity.class);
                intent.putExtra("TypeFrom", 0);
                startActivity(intent);
                break;

            // Opens the same invite-mode dialog as the share row.
            case R.id.ivMine_invite:
                showInviteDialog(1);
                break;
            case R.id.llMine_shop:
                jumpToCommonWebDetail("邀请的商家");
                break;
            case R.id.llMine_director:
                jumpToCommonWebDetail("邀请的董事");
                break;
            case R.id.llMine_business:
                jumpToCommonWebDetail("邀请的个商");
                break;
            case R.id.llMine_member:
                jumpToCommonWebDetail("邀请的会员");
                break;
        }
    }

    /**
     * Uses request code 4006, so onActivityResult reloads the header when the profile screen
     * returns.
     */
    public void jumpToPersonalActivity() {
        startActivityForResult(new Intent(mContext, PersonalActivity.class), 4006);
    }

    /**
     * Passes the page title under the "Tittle" extra. Request code 4011 makes onActivityResult
     * compare the stored role on return and rebuild the screen if it changed.
     */
    public void jumpToCommonWebDetail(String tittle) {
        Intent intent = new Intent(mContext, WebContentUpgrade.class);
        intent.putExtra("Tittle", tittle);
        startActivityForResult(intent, 4011);
    }

    /**
     * Type 1 shows the invite choices and type 2 the upgrade choices in one shared dialog. Because
     * the dialog is reused across both modes, the labels and click listeners are set again on
     * every call, so each listener uses the type of the current call.
     */
    private void showInviteDialog(final int type) {
        if (inviteDialog == null) {
            View inviteView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_friends, null);

            tvInvite_member = inviteView.findViewById(R.id.tvInvite_member);
            tvInvite_shop = inviteView.findViewById(R.id.tvInvite_shop);
            tvInvite_cancel = inviteView.findViewById(R.id.tvInvite_cancel);

            inviteDialog = new Dialog(mContext, R.style.MyDialog);
            inviteDialog.setContentView(inviteView);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inviteView.getLayoutParams();
            // Stretches the dialog content to the full screen width so the bottom sheet spans edge
            // to edge.
            params.width = getResources().getDisplayMetrics().widthPixels;
            inviteView.setLayoutParams(params);

            inviteDialog.setCanceledOnTouchOutside(true);
            inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
            inviteDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        inviteDialog.show();

        // For any type other than 1 or 2, the labels keep whatever the previous call set.
        if (type == 1) {
            tvInvite_member.setText("邀请会员");
            tvInvite_shop.setText("邀请商家");

        } else if (type == 2) {
            tvInvite_member.setText("升级个商");
            tvInvite_shop.setText("升级区域董事");
        }

        tvInvite_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice opens the matching web page and then dismisses the dialog. For a
                // type other than 1 or 2, the tap only dismisses it.
                if (type == 1) {
                    jumpToCommonWebDetail("邀请会员");

                } else if (type == 2) {
                    jumpToCommonWebDetail("升级个商");
                }
                inviteDialog.dismiss();
            }
        });
        tvInvite_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    jumpToCommonWebDetail("邀请商家");

                } else if (type == 2) {
                    jumpToCommonWebDetail("升级区域董事");
                }
                inviteDialog.dismiss();
            }
        });
        tvInvite_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteDialog.dismiss();
            }
        });
    }

    /**
     * Waits for the first global layout so that llMine_top has a real height. The listener removes
     * itself at once, so the height is read only one time.
     */
    private void initListeners() {
        ViewTreeObserver vto = llMine_top.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                llMine_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                moveHeight = llMine_top.getHeight();
                // Registered only after moveHeight is known, so onScrollChanged does not run with
                // the initial 0.
                scroll_view.setScrollViewListener(MineFragment.this);
            }
        });
    }

    /**
     * Sets the title bar's red alpha from the vertical scroll offset. For example, with moveHeight
     * 400 and y 100: scale is 0.25, alpha is 63.75 and is cast to 63. At y 400 or more the bar is
     * fully opaque; at 0 or below it is fully transparent.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            llTopM_top.setBackgroundColor(Color.argb((int) 0, 0xCC, 0x00, 0x00));
        } else if (y > 0 && y <= moveHeight) {
            // Safe from division by zero: if moveHeight is 0, the test y > 0 && y <= 0 never
            // passes, and the else branch sets full opacity.
            float scale = (float) y / moveHeight;
            float alpha = (255 * scale);
            llTopM_top.setBackgroundColor(Color.argb((int) alpha, 0xCC, 0x00, 0x00));
        } else {
            llTopM_top.setBackgroundColor(Color.argb((int) 255, 0xCC, 0x00, 0x00));
        }
    }

    /**
     * Span count equals the number of titles (3), so every tile fits in one row. convert shows a
     * tile's badge only when its count string is not "0".
     */
    private void initOrderViews() {

        adapterOrder = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder.get(position).toString());
                if (orderNumber[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterOrder.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, OrderActivity.class);
                // Adds 1 to the position because TypeFrom 0 is the full list opened from the
                // section header. Position 0 (待发货) sends 1.
                intent.putExtra("TypeFrom", position + 1);
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, listOrder.size());//创建布局管理
        manager.setOrientation(OrientationHelper.VERTICAL);//设置为纵向布局
        rvMine_order.setLayoutManager(manager);//设置布局管理器
        rvMine_order.setAdapter(adapterOrder);
        adapterOrder.notifyDataSetChanged();
    }

    private void initOrderProductViews() {

        adapterProduct = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder2) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder2[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder2.get(position).toString());
                if (orderNumber2[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber2[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterProduct.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, ProductOrderListActivity.class);
                intent.putExtra("TypeFrom", position + 1);
                startActivity(intent);
            }
        });
        // Three columns, one per product-order status, all in a single row.
        GridLayoutManager manager = new GridLayoutManager(mContext, listOrder2.size());//创建布局管理
        manager.setOrientation(OrientationHelper.VERTICAL);//设置为纵向布局
        rvMine_order_product.setLayoutManager(manager);//设置布局管理器
        rvMine_order_product.setAdapter(adapterProduct);
        adapterProduct.notifyDataSetChanged();
    }

    /**
     * Same tile layout as initOrderViews, over four statuses, so the grid has four columns.
     */
    private void initOrderHtpViews() {

        adapterHtp = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listOrder3) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgOrder3[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listOrder3.get(position).toString());
                if (orderNumber3[position].equals("0")) {
                    holder.setVisibility(R.id.tvMineType_number, View.GONE);
                } else {
                    holder.setTitleText(R.id.tvMineType_number, orderNumber3[position]);
                    holder.setVisibility(R.id.tvMineType_number, View.VISIBLE);
                }
            }
        };
        adapterHtp.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, HtpOrderListActivity.class);
                // Passes the raw position with no offset: 拼团中 sends 0, while the section header in
                // onClick also sends 0.
                intent.putExtra("TypeFrom", position);
                startActivity(intent);
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, listOrder3.size());//创建布局管理
        manager.setOrientation(OrientationHelper.VERTICAL);//设置为纵向布局
        rvMine_order_htp.setLayoutManager(manager);//设置布局管理器
        rvMine_order_htp.setAdapter(adapterHtp);
        adapterHtp.notifyDataSetChanged();
    }

    /**
     * Four columns, so the seven tiles of tittlePart1 form rows of 4 and 3. Routing switches on
     * the tile title rather than its position, so reordering titles keeps each route; imgPart1
     * must be reordered along with them.
     */
    private void initPartViews() {

        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_mine_type, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivMineType_img, imgPart1[position]);
                holder.setTitleText(R.id.tvMineType_tittle, listPart.get(position).toString());
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Held so the 商家开店 branch can pass the title as the web page's "Tittle" extra.
                String tittle = listPart.get(position).toString();
                switch (listPart.get(position).toString()) {
                    case "我的资料":
                        jumpToPersonalActivity();
                        break;
                    case "我要升级":
                        showInviteDialog(2);
                        break;
                    case "商家开店":
                        // This local shadows the field of the same name. It lives in the switch
                        // block's scope, so the later cases assign it without declaring it again.
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", tittle);
                        startActivity(intent);
                        break;
                    case "收货地址":
                        intent = new Intent(mContext, AddressActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                        break;
                    case "我的拼团":
                        startActivity(new Intent(mContext, MyPinActivity.class));
                        break;
                    case "鸿包兑换":
                        startActivity(new Intent(mContext, ExchangeListActivity.class));
                        break;
                    case "提现账户":
                        intent = new Intent(mContext, BankListActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                        break;
                    case "客服电话":
                        showServiceDialog();
                        break;
                    case "付款记录":
                        startActivity(new Intent(mContext, PaymentRecordActivity.class));
                        break;
                    case "问题反馈":
                        startActivity(new Intent(mContext, FeedbackDetailsActivity.class));
                        break;
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);//创建布局管理
        manager.setOrientation(OrientationHelper.VERTICAL);//设置为纵向布局
        rvMine_type.setLayoutManager(manager);//设置布局管理器
        rvMine_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * Builds the phone-service dialog on first use and reuses it after that.
     */
    private void showServiceDialog() {
        if (serviceDialog == null)
            serviceDialog = new DialogPhoneService(mActivity);
        serviceDialog.showDialogView();
    }

    /**
     * 获取数据
     */
    public void requestMyIncomeInformation() {
        // Sends the user id wrapped under "data" in the inherited requestMap. doInBackground reads
        // that map when it handles the same code 1060.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(1060, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg1) throws HttpException {
        if (requestCode == 1060) {
            action.requestPostHttpData(arg1, requestMap, CommonUrl.requestMyIncomeUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 1060) {
            getInComeInfoBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses the income reply and fills the screen. The loading dialog is dismissed first,
     * whatever the outcome. A status of 1 fills the views; any other status shows the server's
     * message. A null bean or an empty string shows the generic failure toast, and an
     * HttpException from parsing shows the "unusual" toast.
     */
    public void getInComeInfoBeanData(String jsonStr) {
        if (dialog.isShowing()) dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                MyIncomeModel bean = JsonMananger.jsonToBean(jsonStr, MyIncomeModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        // Only the first entry of the data list is used.
                        MyIncomeModel.DataBean incomeBean = (MyIncomeModel.DataBean) bean.getData().get(0);
                        tvMine_bie.setText(incomeBean.getOtherName());
                        tvMine_income.setText(incomeBean.getYuE());
                        tvMine_reward.setText(incomeBean.getHBYuE());
                        tvMine_voucher.setText(incomeBean.getCoupon());

                        tvMine_shop.setText(incomeBean.getShangjia());
                        tvMine_director.setText(incomeBean.getDongshi());
                        tvMine_business.setText(incomeBean.getChuangyeshang());
                        tvMine_member.setText(incomeBean.getHuiyuan());

                        // After the counts are written, each adapter is notified so convert
                        // redraws its badges; any slot now holding "0" hides its badge.
                        orderNumber[0] = incomeBean.getDaiFaNum();
                        orderNumber[1] = incomeBean.getDaiShouNum();
                        adapterOrder.notifyDataSetChanged();

                        orderNumber2[0] = incomeBean.getOpdaiFaNum();
                        orderNumber2[1] = incomeBean.getOpdaiShouNum();
                        adapterProduct.notifyDataSetChanged();

                        orderNumber3[0] = incomeBean.getHtpPinNum();
                        orderNumber3[1] = incomeBean.getHtpDaiFaNum();
                        orderNumber3[2] = incomeBean.getHtpDaiShouNum();
                        adapterHtp.notifyDataSetChanged();
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }

            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Single reload entry point, called by initView, onResume and onHiddenChanged.
     */
    public void onLoadData() {
        requestMyIncomeInformation();
    }

    /**
     * Fills the header from preferences. This must run after getUserRoleType, because the role
     * texts depend on userRoleId. Roles 2 and 3 show the same name and text.
     */
    private void getUserInformation() {
        //头像
        Glide.with(mContext).load(commonPreferences.getUserHeaderImg())
                .apply(new RequestOptions().placeholder(R.drawable.ic_head)).into(ivMine_head);

        String nickStr = commonPreferences.getUserNickName();
        // An empty nickname is shown as "未设置".
        if (nickStr.equals(""))
            nickStr = "未设置";
        tvMine_name.setText(nickStr);

        String userRole = commonPreferences.getUserRole();
        tvMine_user_type.setText(userRole);

        if (userRoleId.equals("1")) {//个商
            tvMine_role_name.setText("个商");
            tvMine_role_content.setText("升级个商享受特权");

        } else if (userRoleId.equals("2")) {//区域董事
            tvMine_role_name.setText("区域董事");
            tvMine_role_content.setText("成为区域董事享受超值特权");

        } else if (userRoleId.equals("3")) {//区域董事
            tvMine_role_name.setText("区域董事");
            tvMine_role_content.setText("成为区域董事享受超值特权");
        }

        String inviteCode = commonPreferences.getInviteCode();
        // With an invite code, it is shown after the "邀请码：" prefix and the copy button is made
        // visible. Without one, the text is cleared and the copy button is hidden.
        if (!inviteCode.equals("")) {
            tvMine_invite_code.setText("邀请码：" + inviteCode);
            tvMine_copy.setVisibility(View.VISIBLE);

        } else {
            tvMine_invite_code.setText("");
            tvMine_copy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4006) {
            getUserInformation();

        } else if (requestCode == 4011) {
            if (commonPreferences.getUserType().equals(userRoleId)) {

            } else {
                // 先更新角色，再按新角色刷新界面
                getUserRoleType();
                getUserInformation();
                adapterOrder.notifyDataSetChanged();
                adapterPart.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        // Fetches the income data again on every resume, so balances and badges reflect changes
        // made on other screens.
        super.onResume();
        onLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onLoadData();
        }
    }
}
