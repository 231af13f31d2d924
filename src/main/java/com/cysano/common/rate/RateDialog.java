/*
 * Builds a rate prompt entirely in code, with no layout file. The Builder collects settings and
 * listeners. create() stacks an optional icon, the message and one button in a vertical
 * LinearLayout. It also wraps the platform cancel and dismiss callbacks so listeners receive the
 * RateDialog itself. Tapping the button reports the button's title to the rate listener and then
 * dismisses the dialog, so a set dismiss listener runs after every rate as well. show() is
 * create() followed by Dialog.show().
 */
package com.cysano.common.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rate dialog: an icon, a message and one rate button. Built with RateDialog.Builder.
 */
public class RateDialog extends Dialog {

    public interface OnRateListener {
        /** rate is the title of the button the user tapped. */
        void onRate(RateDialog dialog, String rate);
    }

    public interface OnCancelListener {
        void onCancel(RateDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(RateDialog dialog);
    }

    /**
     * Private, so a RateDialog can only come from Builder.create().
     */
    private RateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int iconRes;
        private String message;
        /**
         * Both flags default to true, so a dialog built without the setters closes on back and on
         * a touch outside it.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String positiveTitle;
        private OnRateListener rateListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String title, OnRateListener listener) {
            this.positiveTitle = title;
            this.rateListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public RateDialog create() {
            final RateDialog dialog = new RateDialog(context);
            // 16 dp in pixels, used for the outer padding and the gap around the message; at
            // density 2.0 this is 32 px, at 1.5 it is 24 px, and the cast truncates any fraction.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            // An icon id of 0 means setIcon was never called (or was given 0), and then no
            // ImageView is added at all.
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                root.addView(icon);
            }
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(0, pad, 0, pad);
            root.addView(text);
            final Button button = new Button(context);
            button.setText(positiveTitle);
            // The handler reads rateListener and positiveTitle from the Builder when the button is
            // tapped, not when create() ran, so later setter calls on the same Builder change what
            // an existing dialog reports.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rateListener != null) {
                        rateListener.onRate(dialog, positiveTitle);
                    }
                    // Runs whether or not a rate listener was set, so the button always closes the
                    // dialog.
                    dialog.dismiss();
                }
            });
            root.addView(button);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The platform wrapper is installed only if a cancel listener was set before create();
            // otherwise the dialog has no cancel listener.
            if (cancelListener != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Passes the typed RateDialog instead of the DialogInterface the platform
                        // hands over, so callers need no cast.
                        cancelListener.onCancel(dialog);
                    }
                });
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissListener.onDismiss(dialog);
                    }
                });
            }
            return dialog;
        }

        /**
         * Convenience for create() then show(); the returned dialog is already on screen.
         */
        public RateDialog show() {
            RateDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
