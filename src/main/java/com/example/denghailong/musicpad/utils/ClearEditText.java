package com.example.denghailong.musicpad.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import res.DrawableRes;

import logging.AppLog;

/**
 * EditText with a clear icon in the right compound-drawable slot. The icon shows only while there
 * is text, and tapping it empties the field.
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        // editTextStyle keeps the normal EditText look when inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init the clear icon and related functions
     */
    private void init() {
        // get icon from xml
        clearIcon = getCompoundDrawables()[2];
        // if not set, get the default icon from resource
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(DrawableRes.ic_clear);
        }
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // make it invisible at first
        setClearIconVisible(false);
        // set listener, set content change listener
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * responsable for detecting if the touch is valid
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right slot (order: left, top, right, bottom). It is non-null only while
        // the icon is shown, so taps are ignored while it is hidden.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Hit zone example: width 600, right padding 20, icon 48 gives 532 < x < 580.
                boolean touchable = event.getX() > (getWidth()
                        - getPaddingRight() - clearIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // when the touch is located at the clear icon, handle the event
                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon again.
                    this.setText("");
                }
            }
        }
        // The event always reaches super, so focus and cursor handling still work.
        return super.onTouchEvent(event);
    }

    /**
     * change the operation when the editor lost/got focus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * change the icon when the input text changed
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon on any non-empty change, even without focus.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * according the input and focus state, set the clear icon invisible
     *
     * @param visible, true if the text has something and is in focus
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the other three slots unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * show keyboard
     */
    public void focusAndShowKeyboard(Activity ctx) {
        // start get focus
        AppLog.info("获取焦点并弹出软键盘...");
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is up can hide it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
