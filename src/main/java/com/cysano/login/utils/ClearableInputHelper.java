/*
 * Small static helpers for the account forms. bind keeps an icon's visibility in step with whether
 * an EditText is empty. togglePassword flips a field between masked and plain input and swaps the
 * eye icon. showDialog keeps at most one confirm prompt in a static field: each new prompt first
 * dismisses the previous one, and isShowing and dismiss act on whichever prompt is current. Prompt
 * buttons and dismissal are reported through Listener.
 */
package com.cysano.login.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cysano.login.LoginResIds;

/**
 * Input helpers of the account screens: an icon shown while its field holds text, the password
 * eye, and one confirm prompt at a time.
 */
public class ClearableInputHelper {
    /**
     * The only type with its own question; any other int gets the generic confirm text.
     */
    public static final int TYPE_BIND_PHONE = 1;

    /**
     * The single current prompt, shared across all callers; it is set to null by dismiss() and by
     * the prompt's own dismiss callback.
     */
    private static Dialog dialog;

    /** Shows the icon while the field holds text, hides it while empty. */
    public static void bind(final EditText editText, final ImageView icon) {
        // Sets the starting state at once, since the watcher only reacts to later edits and a
        // field pre-filled before bind() would otherwise show the wrong state.
        icon.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field's layout does
                // not shift as text comes and goes.
                icon.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /** show: the password in plain text with the open eye; else hidden with the closed eye. */
    public static void togglePassword(Activity activity, EditText editText, ImageView eye, boolean show) {
        // The variation is combined with TYPE_CLASS_TEXT because a variation alone is not a
        // complete input type.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        eye.setImageResource(show ? LoginResIds.drawable.ic_login_eye_open : LoginResIds.drawable.ic_login_eye_closed);
        // Changing the input type moves the cursor, so it is put back at the end of the existing
        // text.
        editText.setSelection(editText.getText().length());
    }

    /** A confirm prompt for the given type; its buttons answer onConfirm or onCancel. */
    public static void showDialog(Context context, final Listener listener, int type) {
        // Closes any prompt still open, so a second call replaces rather than stacks prompts.
        dismiss();
        String message = type == TYPE_BIND_PHONE ? "绑定该手机号到当前账号？" : "确定？";
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The confirm button carries no data, so onConfirm always gets an empty
                        // string from this prompt.
                        listener.onConfirm("");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // When showDialog replaces a prompt, the old prompt's dismiss callback can
                        // arrive after the field already holds the new one; the identity check
                        // keeps that late callback from clearing the new prompt.
                        if (dialog == d) {
                            dialog = null;
                        }
                        // Called for every dismissal, including one made by a button and one
                        // forced by a later showDialog.
                        listener.onDismiss();
                    }
                })
                .show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * This class calls onCancel, onConfirm and onDismiss; onError is never called from here.
     */
    public interface Listener {
        void onCancel();

        void onConfirm(String data);

        void onError(String data);

        void onDismiss();
    }
}
