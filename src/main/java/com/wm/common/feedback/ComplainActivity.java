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
     * Shows one message when no network is available and another one otherwise.
     */
    private void showStatusToast() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getString(StringIds.stringResK));
        } else {
            ToastUtils.showShort(getString(StringIds.stringResJ));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ImageIds.imageResK) {
            finish();
        } else if (view.getId() == ImageIds.imageResA) {
            // Visibility 0 is View.VISIBLE. While the form is still shown, pressing the submit
            // button only shows the toast. Once the form is hidden, the same button closes the
            // screen.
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
        setContentView(LayoutIds.layoutResB);
        TextView textView = (TextView) findViewById(ImageIds.imageResV);
        this.contentEdit = (EditText) findViewById(ImageIds.imageResG);
        this.contactEdit = (EditText) findViewById(ImageIds.imageResH);
        this.feedbackLayout = (LinearLayout) findViewById(ImageIds.imageResL);
        this.successLayout = (LinearLayout) findViewById(ImageIds.imageResM);
        this.submitButton = (Button) findViewById(ImageIds.imageResA);
        findViewById(ImageIds.imageResK).setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        textView.setText(AppConfig.getInstance().getSubject());
        // Page counts 1 to 4 each choose a submit button background; only 4 also changes the text
        // color. Any other value keeps the layout default.
        int pageCount = AppConfig.getInstance().getPageCount();
        if (pageCount != 1) {
            if (pageCount != 2) {
                if (pageCount != 3) {
                    if (pageCount == 4) {
                        this.submitButton.setBackgroundResource(DrawableIds.drawableResE);
                        this.submitButton.setTextColor(getResources().getColor(IconIds.iconResA));
                    }
                } else {
                    this.submitButton.setBackgroundResource(DrawableIds.drawableResD);
                }
            } else {
                this.submitButton.setBackgroundResource(DrawableIds.drawableResC);
            }
        } else {
            this.submitButton.setBackgroundResource(DrawableIds.drawableResB);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
