/*
 * Gives a LinearLayout a solid rounded-rectangle background whose color and corner radius can be
 * changed separately. The setters take the radius in dp, convert it to pixels and store it. Each
 * change builds a new GradientDrawable.
 */
package com.lz.ad.expand.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import display.DisplayUtils;
import expand.ColorIds;

public class BackgroundLayout extends LinearLayout {
    private int baseColor;
    /**
     * Held in pixels, already converted from dp.
     */
    private float cornerRadius;

    public BackgroundLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyDefaults();
    }

    private void applyDefaults() {
        // Starts with the background color resource and a 10 dp radius.
        setColorAndRadius(getContext().getResources().getColor(ColorIds.background), 10.0f);
    }

    /**
     * Takes the radius in pixels and stores neither value, so a later setter goes back to the
     * stored ones.
     */
    public void applyBackground(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        setBackground(gradientDrawable);
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
        applyBackground(color, this.cornerRadius);
    }

    public void setColorAndRadius(int color, float radiusDp) {
        this.baseColor = color;
        float radius = DisplayUtils.dpToPx(getContext(), radiusDp);
        this.cornerRadius = radius;
        applyBackground(this.baseColor, radius);
    }

    public void setCornerRadius(float radiusDp) {
        float radius = DisplayUtils.dpToPx(getContext(), radiusDp);
        this.cornerRadius = radius;
        applyBackground(this.baseColor, radius);
    }
}
