/*
 * An EditText that limits copying and editing gestures. It turns off long press and suggestions,
 * and it clears focus on every touch. On each press it sets the hidden insertion controller flag
 * to false through reflection. Its insertion action menu drops the copy and cut items.
 */
package com.wm.common.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.reflect.Field;

public class NoMenuEditText extends AppCompatEditText {
    private final Context context;

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    /*
     * 初始化
     */
    private void init() {
        //禁用长按
        this.setLongClickable(false);

        //禁用选择模式
        this.setCustomInsertionActionModeCallback(new SelectionMenuCallback());

        //触摸时清除焦点
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the event continue to onTouchEvent, which hides the
                // insertion handle.
                clearFocus();
                return false;
            }
        });
    }

    /*
     * 隐藏屏幕下面的drag view
     */
    private void hideInsertionController() {
        try {
            // Reaches the private Editor field of TextView by reflection. Any exception is caught
            // and ignored, so the call has no effect where the field can't be found.
            Field field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);
            Field insertor = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
            insertor.setAccessible(true);
            insertor.set(editor, false);
        } catch (Exception e) {
        }
    }

    /*
     * 禁用语言建议提示
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /*
     * 重写触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下时隐藏drag view
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs on each ACTION_DOWN, before the superclass handles the press.
            hideInsertionController();
        }
        return super.onTouchEvent(event);
    }


    /**
     * 选择菜单回调
     */
    private class SelectionMenuCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {

            //删除复制和剪切菜单项
            if (menu.findItem(android.R.id.copy) != null) {
                menu.removeItem(android.R.id.copy);
            }
            if (menu.findItem(android.R.id.cut) != null) {
                menu.removeItem(android.R.id.cut);
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed when it is prepared.
            return false;
        }
    }
}
