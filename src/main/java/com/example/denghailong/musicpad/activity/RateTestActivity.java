/*
 * Lets the rate dialog be tried with four text variants. Each radio button loads one set of
 * message and button texts into shared fields, and a button shows a plain dialog built from the
 * current set. The back key goes through handleBackPress, which shows the fuller rate dialog
 * first. Cancelling that dialog opens a two-second window during which the next back press passes
 * to super. dialogShowing and exitPending are the state shared between the back path and the
 * dialog listeners.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cysano.common.BaseActivity;
import com.cysano.common.rate.RateDialog;
import com.cysano.common.rate.RateManager;
import com.lanvefen.lauchpad.R;

public class RateTestActivity extends BaseActivity {
    private static final String TAG = RateTestActivity.class.getCanonicalName();

    /**
     * True from the moment showRateDialog builds a dialog until its dismiss listener runs; while
     * set, no second dialog is stacked on the first.
     */
    private boolean dialogShowing;
    /**
     * Set for two seconds after the back-path dialog is cancelled; while true, back is not
     * consumed and reaches super.onBackPressed.
     */
    private boolean exitPending;

    /**
     * The dialog texts stay null until a radio button is checked, and they are overwritten by
     * whichever button was checked last.
     */
    private String message;
    private String rateButtonTitle;
    private String suggestionButtonTitle;
    private String exitButtonTitle;
    private String cancelButtonTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_test);
        setTitle("测试评论");

        RadioButton firstRadioButton = (RadioButton) findViewById(R.id.rate_text_radio_1);
        firstRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Callbacks with b false are ignored, so only a newly checked button changes the
                // texts.
                if(b){
                    // The message resource is formatted with the app name as its argument.
                    message = getString(jiguang.chat.R.string.rate_message, getString(com.qq.e.R.string.app_name));
                    rateButtonTitle = getString(jiguang.chat.R.string.rate_rate_button_title);
                    suggestionButtonTitle = getString(jiguang.chat.R.string.rate_suggestion_button_title);
                    exitButtonTitle = getString(jiguang.chat.R.string.rate_exit_button_title);
                    cancelButtonTitle = getString(jiguang.chat.R.string.rate_cancel_button_title);
                }
            }
        });

        RadioButton secondRadioButton = (RadioButton) findViewById(R.id.rate_text_radio_2);
        secondRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    message = getString(jiguang.chat.R.string.rate_message_2);
                    rateButtonTitle = getString(jiguang.chat.R.string.rate_now);
                    suggestionButtonTitle = getString(jiguang.chat.R.string.feedback);
                    exitButtonTitle = getString(jiguang.chat.R.string.exit);
                    cancelButtonTitle = getString(R.string.cancel);
                }
            }
        });

        RadioButton thirdRadioButton = (RadioButton) findViewById(R.id.rate_text_radio_3);
        thirdRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // The third and fourth sets use inline text for the message and for the rate
                    // and suggestion labels, while exit and cancel still come from resources.
                    message = "喜欢我们的应用？鼓励我们，是对我们最大的支持！";
                    rateButtonTitle = "喜欢, 鼓励一下";
                    suggestionButtonTitle = "不喜欢";
                    exitButtonTitle = getString(jiguang.chat.R.string.exit);
                    cancelButtonTitle = getString(R.string.cancel);
                }
            }
        });

        RadioButton fourthRadioButton = (RadioButton) findViewById(R.id.rate_text_radio_4);
        fourthRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    message = "您对我们产品的认可是对我们最好的支持";
                    rateButtonTitle = "好用，去评论";
                    suggestionButtonTitle = "不好用";
                    exitButtonTitle = getString(jiguang.chat.R.string.exit);
                    cancelButtonTitle = getString(R.string.cancel);
                }
            }
        });

        Button rateDialogSimpleButton = (Button) findViewById(R.id.show_app_launch_rate_dialog_button);
        rateDialogSimpleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateDialogSimple(RateTestActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress consumes the press, nothing else happens; otherwise the default
        // back handling runs.
        if (!handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public ViewGroup getPrimaryContainer() {
        return null;
    }

    @Override
    public int getContainerMode() {
        return 0;
    }

    @Override
    public ViewGroup getSecondaryContainer() {
        return null;
    }

    /**
     * Returns true when the press was consumed. Trace: on a first press with exitPending false,
     * the dialog is shown, showRateDialog returns true and the press is consumed. After the dialog
     * is cancelled, exitPending is true, so a press within two seconds skips the dialog, finds
     * exitPending set and returns false. If the dialog is still flagged as showing, showRateDialog
     * returns false and so does this method.
     */
    private boolean handleBackPress(Activity activity) {
        boolean handled = true;

        //没有等待二次返回时先尝试显示评级框
        if (exitPending || !showRateDialog(activity, true)) {
            if (!dialogShowing && !exitPending) {
                Log.d(TAG, "Type back again to exit");
                //提示用户需要点击两次返回键才能退出
                Toast.makeText(activity, activity.getString(jiguang.chat.R.string.again_to_exit_app), Toast.LENGTH_SHORT).show();
                exitPending = true;
                // The Handler is bound to the calling thread's looper, so the reset runs there 2 *
                // 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2 * 1000);
            } else {
                handled = false;
            }
        }
        return handled;
    }


    /**
     * Returns whether a new dialog was shown; if one is already flagged as showing, it only logs
     * and returns false. dialogShowing is set before show, so a reentrant call cannot stack a
     * second dialog.
     */
    private boolean showRateDialog(Activity activity, boolean hasCancelButton) {
        boolean shown = false;
        if (!dialogShowing) {
            Log.d(TAG, "CustomDialog");
            dialogShowing = true;
            RateDialog.Builder builder = new RateDialog.Builder(activity);
            builder.setIcon(jiguang.chat.R.drawable.ic_rate_star_green)
                   .setMessage(message)
                   .setCancelable(true)
                   .setCanceledOnTouchOutside(true)
                   .setPositiveButton(rateButtonTitle, new RateDialog.OnRateListener() {
                        @Override
                         public void onRate(RateDialog dialog, String rate) {
                            Log.d(TAG, "onRate");
                            // Rating goes through the shared RateManager and leaves exitPending
                            // unchanged.
                            RateManager.sharedInstance.rate(activity);
                         }
                   })
                   .setOnCancelListener(new RateDialog.OnCancelListener() {
                    @Override
                    public void onCancel(RateDialog dialog) {
                        Log.d(TAG, "onCancel");
                        // Only when called with hasCancelButton does cancelling the dialog start
                        // the exit window. The back path passes true.
                        if (hasCancelButton) {
                            Toast.makeText(activity, activity.getString(jiguang.chat.R.string.again_to_exit_app), Toast.LENGTH_SHORT).show();
                            exitPending = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitPending = false;
                                }
                            }, 2 * 1000);
                        }
                    }
                  })
                  .setOnDismissListener(new RateDialog.OnDismissListener() {
                      @Override
                      public void onDismiss(RateDialog dialog) {
                          Log.d(TAG, "onDismiss");
                         // Clearing the flag on dismiss lets a later back press show the dialog
                         // again.
                         dialogShowing = false;
                      }
                  })
                  .show();
            shown = true;
        }else{
            Log.w(TAG, "is prompting");
        }

        return shown;
    }
    /**
     * Shown from the button, this dialog sets neither dialogShowing nor exitPending and has no
     * cancel or dismiss listener, so it does not affect the back-key flow.
     */
    public void showRateDialogSimple(final Context context) {
        RateDialog.Builder builder = new RateDialog.Builder(context);
        builder.setMessage(message)
                .setIcon(jiguang.chat.R.drawable.ic_rate_star_green)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(rateButtonTitle, new RateDialog.OnRateListener() {
                    @Override
                    public void onRate(RateDialog dialog, String rate) {
                        RateManager.sharedInstance.rate(context);
                    }
                })
                .show();
    }

    @Override
    public void onRefresh() {

    }
}
