package com.cysano.common.rate;

import com.cysano.common.preferences.CommonConfig;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The rate button of the main, maker and settings screens: a tap opens the app's store page.
 */
public class AppRateButton extends ImageButton {

    private Activity attachedActivity;

    public AppRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(CommonConfig.sharedCommonConfig.shouldShowRateButton ? VISIBLE : GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateManager.sharedInstance.rate(attachedActivity != null ? attachedActivity : getContext());
            }
        });
    }

    /** The screen the store page is opened from. */
    public void setAttachedActivity(Activity activity) {
        this.attachedActivity = activity;
    }
}
