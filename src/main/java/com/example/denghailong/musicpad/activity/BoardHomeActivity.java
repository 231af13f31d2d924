/*
 * Replaces the activity's content frame with a black vertical layout: a content area that takes
 * the leftover height, above a gray, centered banner strip that sizes to its contents. The
 * setContentView overrides route every later layout into that content area, so subclasses keep
 * their usual calls and the banner still shows. It also sets the status bar color, shows a rating
 * dialog that opens the app's store page in the market app or else in the browser, and converts
 * between dp and px.
 */
package com.example.denghailong.musicpad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.denghailong.musicpad.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysano.common.base.BaseActivity;

public class BoardHomeActivity extends BaseActivity {
    public ViewGroup bannerView;
    /**
     * Set to true in onStop, the first time the activity is hidden, and never set back to false in
     * this class.
     */
    private boolean isEnterBackGround = false;
    private long exitTime = 0;
    private static final String BASEACTIVITY_TAG = "HomeActivity";
    private LinearLayout parentLinearLayout;
    private LinearLayout subActivityContentLinearLayout;
    private LinearLayout bannerViewLinearLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This builds the container and inflates the base layout. It must run before any
        // setContentView override below, because they add views to subActivityContentLinearLayout,
        // which is null until now.
        initContentView(R.layout.base_activity_layout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isEnterBackGround = true;
        Log.d(BASEACTIVITY_TAG, "进入后台");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(BASEACTIVITY_TAG, "销毁onDestroy");
    }

    private void initContentView(int layoutResID) {
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        contentParent.setBackgroundColor(Color.parseColor("#000000"));
        // Clears what is already in the frame, so only the wrapper built below stays on screen.
        contentParent.removeAllViews();
        //最外层
        parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        parentLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        //addActivity的布局
        subActivityContentLinearLayout = new LinearLayout(this);
        subActivityContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        subActivityContentLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        // Height 0 with weight 1 gives this area all the height the banner leaves free; with a
        // 1920 px frame and a 150 px banner, it gets 1770 px.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        subActivityContentLinearLayout.setLayoutParams(contentParams);
        //BannerView的布局
        bannerViewLinearLayout = new LinearLayout(this);
        bannerViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        bannerViewLinearLayout.setGravity(Gravity.CENTER);
        bannerViewLinearLayout.setBackgroundColor(Color.parseColor("#555555"));
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerViewLinearLayout.setLayoutParams(bannerParams);
        // The content area is added before the banner, so the banner sits at the bottom.
        parentLinearLayout.addView(subActivityContentLinearLayout);
        parentLinearLayout.addView(bannerViewLinearLayout);
        contentParent.addView(parentLinearLayout);
        // With attachToRoot set to true, the inflated views go straight into the content area and
        // get layout params from that LinearLayout.
        LayoutInflater.from(this).inflate(layoutResID, subActivityContentLinearLayout, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A subclass's layout is added to the content area after the base layout, not in place of
        // it, and sits below it in the vertical stack.
        LayoutInflater.from(this).inflate(layoutResID, subActivityContentLinearLayout, true);
        Log.d(BASEACTIVITY_TAG, "setContentView(int layoutResID)");
    }

    @Override
    public void setContentView(View view) {
        subActivityContentLinearLayout.addView(view);
        Log.d(BASEACTIVITY_TAG, "setContentView(View view)");
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        subActivityContentLinearLayout.addView(view, params);
        Log.d(BASEACTIVITY_TAG, "setContentView(View view, LayoutParams params)");
    }

    @Override
    public boolean shouldShowBannerView() {
        return true;
    }

    public final void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // The status bar color API exists only from Lollipop on; older devices keep their
            // default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor only has an effect when the window draws the system bar
                // backgrounds itself, so this flag is set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 进入点评
     */
    public final void showPingLunAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Comment));
        builder.setMessage(getString(R.string.Rate_Us));
        // Only the positive button leads on to the store. The negative button just records the
        // click, and the dialog closes on either button or on back.
        builder.setPositiveButton(getString(R.string.Sure), new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                gotoGuGePlay();

            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
            }
        });
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        if (!(alert instanceof AlertDialog)) {
            alert.show();
        } else {
            VdsAgent.showDialog(alert);
        }
    }


    /**
     * 点评，跳转谷歌
     */
    private void gotoGuGePlay() {
        try {
            goGuGePlayApp();
        } catch (Exception e) {
            goWebGuGePlay();
        }
    }

    private void goWebGuGePlay() {
        String packageName = getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * 点评
     *
     * @throws Exception
     */
    private void goGuGePlayApp() throws Exception {
        String packageName = getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than on top of this
        // activity's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way as dip2px. At density 3.0, 100 px gives 33.33 + 0.5 = 33.83, so the
        // result is 33.
        return (int) (pxValue / scale + 0.5f);
    }
}
