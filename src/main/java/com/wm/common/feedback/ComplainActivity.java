/*
 * Shows a feedback form screen with a back button and a submit button. onCreate inflates the
 * layout, binds the views, sets the title from AppConfig's subject and styles the submit button by
 * AppConfig's page count. Back always finishes. Submit shows one of two toasts, chosen by network
 * connectivity, while the form is visible, and finishes otherwise.
 */
package com.wm.common.feedback;

import app.settings.AppConfig;
import app.settings.DrawableIds;
import app.settings.IconIds;
import app.settings.ImageIds;
import app.settings.LayoutIds;
import app.settings.StringIds;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText contactEdit;
    private EditText contentEdit;
    private LinearLayout feedbackLayout;
    private LinearLayout successLayout;
    private Button submitButton;

    /**
     * With no connection it shows the channelInfoError string; with a live connection it shows
     * consecutiveFailureExit.
     */
    private void showStatusToast() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getString(StringIds.channelInfoError));
        } else {
            ToastUtils.showShort(getString(StringIds.consecutiveFailureExit));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ImageIds.complainBack) {
            finish();
        } else if (view.getId() == ImageIds.complainSubmit) {
            // 0 is View.VISIBLE, so a hidden or gone form makes submit close the screen.
            if (this.feedbackLayout.getVisibility() == 0) {
                showStatusToast();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // findViewById returns null for ids missing from this layout, and the listener calls below
        // would then throw NullPointerException.
        setContentView(LayoutIds.appUpdateVersion);
        TextView textView = (TextView) findViewById(ImageIds.complainTitle);
        this.contentEdit = (EditText) findViewById(ImageIds.complainContent);
        this.contactEdit = (EditText) findViewById(ImageIds.complainContact);
        this.feedbackLayout = (LinearLayout) findViewById(ImageIds.complainForm);
        this.successLayout = (LinearLayout) findViewById(ImageIds.complainSuccess);
        this.submitButton = (Button) findViewById(ImageIds.complainSubmit);
        findViewById(ImageIds.complainBack).setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        textView.setText(AppConfig.getInstance().getSubject());
        int pageCount = AppConfig.getInstance().getPageCount();
        // Page counts 1 to 3 pick ufUndo, ufRedo or ufPathStroke; 4 picks ufPathFill and also
        // recolors the text; any other value keeps the layout's own button style.
        if (pageCount != 1) {
            if (pageCount != 2) {
                if (pageCount != 3) {
                    if (pageCount == 4) {
                        this.submitButton.setBackgroundResource(DrawableIds.ufPathFill);
                        this.submitButton.setTextColor(getResources().getColor(IconIds.icLauncher));
                    }
                } else {
                    this.submitButton.setBackgroundResource(DrawableIds.ufPathStroke);
                }
            } else {
                this.submitButton.setBackgroundResource(DrawableIds.ufRedo);
            }
        } else {
            this.submitButton.setBackgroundResource(DrawableIds.ufUndo);
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass teardown.
        super.onDestroy();
    }
}
