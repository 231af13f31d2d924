/*
 * A RelativeLayout for a splash ad that can block touches to its children, based on the click
 * limit of the ad set on it.
 */
package com.wm.common.ad.splash;

import ads.limit.AdLimitManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.wm.common.bean.AdBean;

public class SplashLayout extends RelativeLayout {
    private AdBean adBean;

    public SplashLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Swallows touches while clicking this ad is not allowed.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Until an ad bean is set, every touch reaches the children.
        if (this.adBean == null) {
            return false;
        }
        // The key joins platform and type with a dash; platform "a" and type "b" give "a-b".
        return !AdLimitManager.getInstance().canClick(this.adBean.getPlatform() + "-" + this.adBean.getType(), this.adBean.getClickFrequency());
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }
}
