/*
 * Shows the signed-in user's saved payout accounts (bank cards and accounts with accountType "1",
 * labelled Alipay) and lets the user add, edit, set as default or unbind them. initView wires the
 * add button and the list, then onLoadData fetches the list under request code 1055. Tapping a row
 * either hands that account back to the caller or opens a bottom sheet whose buttons send request
 * 1060 (set default), open an edit screen, or confirm and send 1059 (unbind). Each request fills
 * the shared requestMap, doInBackground posts it to the matching URL, and onSuccess routes the
 * reply by the same code. A successful change, or a child screen returning RESULT_OK, reloads the
 * whole list.
 */
package com.norridor.cheapclub.mineManager.controller;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.BaseViewHolder;
import com.norridor.cheapclub.CommonAdapter.CommonAdapter;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.CommonUrl;
import com.norridor.cheapclub.Utils.CommonUtils;
import com.norridor.cheapclub.Utils.ToastUtils;
import com.norridor.cheapclub.mineManager.model.BankListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PrivacyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户管理
 */
@ContentView(R.layout.activity_bank_list)
public class BankListActivity extends BaseActivity {
    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;
    @ViewInject(R.id.rvBank_list)
    private RecyclerView rvBank_list;
    @ViewInject(R.id.tvBank_add)
    private TextView tvBank_add;
    private CommonAdapter commonAdapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place on every reload, so the
     * adapter, which was built over this same instance, always sees the current data.
     */
    private List<BankListModel.DataBean> listBank = new ArrayList<>();
    /**
     * Overwritten in initView from the "TypeFrom" extra, whose default is 0. Only the value 2
     * switches row taps into pick-and-return mode.
     */
    private int typeFrom = 1;
    private Dialog addDialog;
    private Dialog detailDialog;
    private TextView tvBank_card;
    private TextView tvBank_zhfb;
    private TextView tvBank_back;
    private TextView tvBank_top;
    private TextView tvBank_edit;
    private TextView tvBank_delete;
    private TextView tvBank_cancel;
    /**
     * Row position of the last tapped account. The detail sheet's buttons read listBank at this
     * index when clicked, rather than the row they were built for.
     */
    private int chooseIndex = 0;
    private SelfTwoButtonDialog conformDialog;

    @Override
    public void initView(String title) {
        super.initView("账户管理");
        tvEmpty_bg.setText("您还没有添加账户哟~");
        Intent intent = getIntent();
        // A caller that sends TypeFrom=2 gets the tapped account back via setResult. Any other
        // value, including a missing extra (0), opens the manage sheet.
        typeFrom = intent.getIntExtra("TypeFrom", 0);

        tvBank_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddBank();
            }
        });

        initBankListView();
        onLoadData();
    }

    private void initBankListView() {
        // The adapter keeps a reference to listBank, not a copy, so updateListViews only has to
        // call notifyDataSetChanged after the list changes.
        commonAdapter = new CommonAdapter<BankListModel.DataBean>(mContext, R.layout.item_bank_list, listBank) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                BankListModel.DataBean bean = listBank.get(position);
                int bank = CommonUtils.returnBankNameToImage(mContext, bean.getBankName());
                LinearLayout llBank_card = holder.getView(R.id.llBankL_card);
                // returnBankNameToImage yields 0 when it has no drawable for the bank name. In
                // that case the logo container is hidden, because 0 cannot be used as a background
                // resource.
                if (bank == 0) {
                    holder.setVisibility(R.id.llBankL_card, View.GONE);
                } else {
                    holder.setVisibility(R.id.llBankL_card, View.VISIBLE);
                    llBank_card.setBackgroundResource(bank);
                }

                holder.setTitleText(R.id.tvBankL_name, bean.getBankName());
                // The card number is passed through PrivacyUtil.encryptBankAcct and is never shown
                // raw.
                holder.setTitleText(R.id.tvBankL_number, PrivacyUtil.encryptBankAcct(bean.getBankCard()));
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvBank_list.setLayoutManager(linearLayoutManager);
        rvBank_list.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                BankListModel.DataBean bean = listBank.get(position);
                chooseIndex = position;
                // In pick mode the activity finishes at once with the Serializable/Parcelable bean
                // under "BankBean". In manage mode the bean's accountType decides the wording and
                // target of the edit button.
                if (typeFrom == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("BankBean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showDetailDialog(bean.getAccountType());
                }
            }
        });
    }

    /**
     * The sheet view is inflated and styled only on first use and then reused. The click listeners
     * are re-attached on every show, which is harmless since they capture nothing that changes.
     */
    private void showAddDialog() {
        if (addDialog == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bank_add, null);
            tvBank_card = inflate.findViewById(R.id.tvBank_card);
            tvBank_zhfb = inflate.findViewById(R.id.tvBank_zhfb);
            tvBank_back = inflate.findViewById(R.id.tvBank_back);

            addDialog = new Dialog(mContext, R.style.BottomDialog);
            addDialog.setContentView(inflate);
            // Only after setContentView does the inflated root have layout params. Forcing their
            // width to the screen width makes the bottom sheet span the full screen.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels; //设置当前窗口的宽度为屏幕的宽度
            inflate.setLayoutParams(params);
            addDialog.setCanceledOnTouchOutside(true);
            addDialog.getWindow().setGravity(Gravity.BOTTOM);
            addDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        addDialog.show();

        tvBank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                gotoAddBank();
            }
        });
        tvBank_zhfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                Intent intent = new Intent(mContext, AddZhfbActivity.class);
                intent.putExtra("TypeFrom", 1);
                // Both add paths use request code 4024. onActivityResult does not check the code
                // and reloads on any RESULT_OK.
                startActivityForResult(intent, 4024);
            }
        });
        tvBank_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
    }

    private void gotoAddBank() {
        Intent intent = new Intent(mContext, BankAddActivity.class);
        intent.putExtra("TypeFrom", 1);
        startActivityForResult(intent, 4024);
    }

    /**
     * The views are built once and cached in fields. The listeners are rebound on each call
     * because they capture this call's accountType, so the edit button must not keep a stale
     * account type from an earlier tap.
     */
    private void showDetailDialog(final String accountType) {
        if (detailDialog == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bank_detail, null);
            tvBank_top = inflate.findViewById(R.id.tvBank_top);
            tvBank_edit = inflate.findViewById(R.id.tvBank_edit);
            tvBank_delete = inflate.findViewById(R.id.tvBank_delete);
            tvBank_cancel = inflate.findViewById(R.id.tvBank_cancel);

            detailDialog = new Dialog(mContext, R.style.BottomDialog);
            detailDialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels; //设置当前窗口的宽度为屏幕的宽度
            inflate.setLayoutParams(params);
            detailDialog.setCanceledOnTouchOutside(true);
            detailDialog.getWindow().setGravity(Gravity.BOTTOM);
            detailDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        detailDialog.show();

        // accountType "1" selects the Alipay wording and AddZhfbActivity. Any other value,
        // including an empty one, is treated as a bank card. A null accountType would throw here.
        if (accountType.equals("1")) {
            tvBank_edit.setText("修改支付宝账户");
        } else {
            tvBank_edit.setText("修改银行卡");
        }

        tvBank_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                requestBankTopDataApi(listBank.get(chooseIndex).getID());
            }
        });
        tvBank_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                Intent intent = null;
                if (accountType.equals("1")) {
                    intent = new Intent(mContext, AddZhfbActivity.class);
                } else {
                    intent = new Intent(mContext, BankAddActivity.class);
                }
                intent.putExtra("TypeFrom", 2);
                // TypeFrom=2 with the current bean puts the add screen into edit mode for this
                // account. Its RESULT_OK triggers a reload.
                intent.putExtra("BankBean", listBank.get(chooseIndex));
                startActivityForResult(intent, 4024);
            }
        });
        tvBank_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                showConformDialog(listBank.get(chooseIndex).getID());
            }
        });
        tvBank_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });
    }

    /**
     * The cancel listener never changes, so it is set once. The confirm listener is replaced on
     * every call so it deletes the id passed this time. For example, tapping row 0 and then row 3
     * unbinds row 3's ID.
     */
    private void showConformDialog(final String id) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("请确认是否解除此银行卡的绑定？");
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        }
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                requestBankDeleteDataApi(id);
            }
        });
        conformDialog.show();
    }

    //==获取银行卡列表 *1055
    private void requestBankListDataApi() {
        HashMap<String, String> _mapValue = new HashMap<>();
        _mapValue.put("F_UserId", commonPreferences.getUserId());
        // requestMap is a shared field that doInBackground reads for the matching request code.
        // Each request method replaces it completely before calling request.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(_mapValue));
        request(1055, true);
    }

    //==编辑默认银行卡 *1060
    private void requestBankTopDataApi(String ID) {
        // The loading dialog stays up through the follow-up list reload. getBankListInfo dismisses
        // it, or editBankInfoResult does on failure.
        dialog.show();
        HashMap<String, String> _mapValue = new HashMap<>();
        _mapValue.put("CardID", ID);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(_mapValue));
        request(1060, true);
    }

    //==删除银行卡 *1059
    private void requestBankDeleteDataApi(String ID) {
        dialog.show();
        HashMap<String, String> _mapValue = new HashMap<>();
        _mapValue.put("CardID", ID);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(_mapValue));
        request(1059, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint. 1055 lists the accounts, 1059 deletes one, 1060
        // sets the default. Codes not listed here send nothing.
        switch (what) {
            case 1055://*1055
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getBankCardsListUrl);
                break;
            case 1059://*1059
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestDeleteBankcardUrl);
                break;
            case 1060://*1060
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestEditBankDefaultUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object object) {
        switch (what) {
            case 1055://*1055
                getBankListInfo(object.toString());
                break;
            case 1059://*1059
                editBankInfoResult(object.toString());
                break;
            // Delete and set-default both answer with a plain StatusMessage, so they share one
            // handler.
            case 1060://*1060
                editBankInfoResult(object.toString());
                break;
        }
    }

    @Override
    public void onFailure(int what, int errorCode, Object msg) {
        // Any network failure, whichever request it was, hides the loading dialog and shows a
        // generic network error. The list is left as it was.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * On status 1 this starts the list reload instead of updating listBank locally, so the server
     * order and the new default are shown. Every other outcome, whether a non-1 status with the
     * server's message, an unparseable reply, an empty body or an HttpException, dismisses the
     * loading dialog and shows a toast.
     */
    public void editBankInfoResult(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMessage mStatusMessage = JsonMananger.jsonToBean(json, StatusMessage.class);
                if (mStatusMessage != null) {
                    if (mStatusMessage.getStatus() == 1) {
                        requestBankListDataApi();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(mStatusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void getBankListInfo(String json) {
        // The list is emptied and the empty state shown before parsing, so a failed or rejected
        // reply leaves an empty list, not stale rows.
        listBank.clear();
        updateListViews();

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                BankListModel bankListModel = JsonMananger.jsonToBean(json, BankListModel.class);
                if (bankListModel != null) {
                    // A parsed reply whose status is not 1 adds nothing and shows no toast, so the
                    // user sees only the empty-state text. A status of 1 with null data would
                    // throw in the loop below.
                    if (bankListModel.getStatus() == 1) {
                        for (BankListModel.DataBean bean : bankListModel.getData()) {
                            listBank.add(bean);
                        }
                        updateListViews();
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
     * The empty placeholder and the list are switched so that only one is shown. For example, 0
     * accounts shows llEmpty_bg, and 1 or more shows the RecyclerView.
     */
    private void updateListViews() {
        if (listBank.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            rvBank_list.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            rvBank_list.setVisibility(View.INVISIBLE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog that getBankListInfo later dismisses, then fetches the list. This
     * runs both on first open and after each successful child screen.
     */
    private void onLoadData() {
        dialog.show();
        requestBankListDataApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list untouched. Only RESULT_OK, from any request
        // code, causes a refetch.
        if (resultCode == RESULT_OK) {
            onLoadData();
        }
    }
}
