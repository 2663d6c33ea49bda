/*
 * Shows the splash screen and then routes the user to the guide, login or main screen. On start,
 * check() shows a privacy dialog until agreement is saved in commonPreferences, then
 * startToCountDown() either routes at once on a first launch or shows a skip label and a
 * countdown. init() picks the next screen, and the isPassed flag keeps the skip click and the
 * countdown end from both routing. The target screen is started and the splash finishes, so Back
 * does not return to it.
 */
package com.norridor.cheapclub.loginManager.controller;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norridor.cheapclub.BaseViewManager.BaseActivity;
import com.norridor.cheapclub.CommonAdapter.OnMultiClickListener;
import com.norridor.cheapclub.R;
import com.norridor.cheapclub.Utils.DatePickerUtil.CountDown3s;
import com.norridor.cheapclub.homeManager.controller.WebContentActivity;
import com.norridor.cheapclub.mainManager.controller.CheapClubApp;
import com.norridor.cheapclub.mainManager.controller.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述 启动页面
 *
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    /**
     * Created only when the countdown starts; onDestroy cancels it so its finish listener cannot
     * route after the splash is gone.
     */
    private CountDown3s timer3s;

    private static final int GO_HOME = 1000;

    /**
     * Shared by the skip click and the countdown finish listener; whichever sets it first calls
     * init(), and the other is ignored.
     */
    private boolean isPassed = false;
    /**
     * On a GO_HOME message it calls init(); onDestroy clears all of its pending messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    init();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView(String title) {
        super.initView("");
        check();

        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!isPassed) {
                    isPassed = true;
                    init();
                }
            }
        });
    }

    /**
     * On a first launch it calls init() directly, which goes to the guide, so no skip label or
     * countdown is shown.
     */
    private void startToCountDown() {
        if (isFirst()) {
            init();
        } else {
            tvSplash_pass.setVisibility(View.VISIBLE);
            // post() queues the Runnable on the label's message queue, so the timer is built after
            // the current layout work rather than inside initView.
            tvSplash_pass.post(new Runnable() {
                @Override
                public void run() {
                    timer3s = new CountDown3s(mContext, tvSplash_pass);
                    timer3s.start();
                    timer3s.setOnCountDownFinishListener(new CountDown3s.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            if (!isPassed) {
                                isPassed = true;
                                init();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the saved agreement flag; the dialog's buttons both go on to startToCountDown, so
     * routing starts only after a choice.
     */
    private void check() {
        boolean isAgreement = commonPreferences.getIsAgreement();
        if (!isAgreement) {
            showPrivacy();
        } else {
            startToCountDown();
        }
    }

    private void showPrivacy() {
        final AlertDialog dialogPrivacy = new AlertDialog.Builder(this).create();
        dialogPrivacy.show();
        // Back and outside taps cannot dismiss the dialog, so the user must press agree or cancel.
        dialogPrivacy.setCancelable(false);
        Window window = dialogPrivacy.getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.MyDialog);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning replaces all existing window flags with only dim-behind, and dimAmount 0.5
            // darkens the screen behind at half strength.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            TextView tvPrivacy_content = window.findViewById(R.id.tvPrivacy_content);
            String tabOne = getResources().getString(R.string.privacy_tips);
            final String tabOne1 = getResources().getString(R.string.privacy_tips_key1);
            // The key text must occur in the tips text, because setSpan rejects a start of -1. For
            // example, with "Read the Privacy Policy" and key "Privacy Policy", index1 is 9 and
            // the spans cover 9 to 23.
            int index1 = tabOne.indexOf(tabOne1);

            SpannableString spannableString = new SpannableString(tabOne);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index1, index1 + tabOne1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), index1, index1 + tabOne1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Opens the policy page only when CheapClubApp.isCanClick() returns true.
                    if (CheapClubApp.isCanClick()) {
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "隐私政策");
                        startActivity(intent);
                    }
                }
            }, index1, index1 + tabOne1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // A transparent highlight hides the colored flash on a tap, and LinkMovementMethod is
            // needed for the ClickableSpan to receive clicks.
            tvPrivacy_content.setHighlightColor(0x00000000);
            tvPrivacy_content.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacy_content.setText(spannableString);

            window.findViewById(R.id.tvPrivacy_agree).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    commonPreferences.setIsAgreement(true);
                    startToCountDown();
                }
            });

            window.findViewById(R.id.tvPrivacy_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Cancel still goes on to the countdown but saves no agreement, so check()
                    // still finds the flag unset the next time it runs.
                    dialogPrivacy.dismiss();
                    startToCountDown();
                }
            });
        }
    }

    private void init() {
        if (isFirst()) {
            goGuide();
        } else {
            checkUserState();
        }
    }

    /**
     * 功能描述：是否第一次登录
     */
    private boolean isFirst() {
        boolean isFist = commonPreferences.getFistLoginTag();
        return isFist;
    }

    /**
     * 功能描述：check userInfo
     *
     */
    private void checkUserState() {
        Intent intent;
        boolean isLogin = commonPreferences.getIsLoginTag();
        String userId = commonPreferences.getUserId();
        // MainActivity is chosen only when the login flag is set and the user id is non-null and
        // non-empty; otherwise the user goes to LoginActivity.
        if (isLogin && !TextUtils.isEmpty(userId)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 功能描述：go Guide
     *
     */
    private void goGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12 restarts the countdown path.
        if (requestCode == 12) {
            startToCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer3s != null) {
            timer3s.cancel();
        }
        // Passing null removes every pending message and callback, including any queued GO_HOME.
        mHandler.removeCallbacksAndMessages(null);
    }
}
