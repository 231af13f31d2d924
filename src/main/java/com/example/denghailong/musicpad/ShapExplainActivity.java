/*
 * Shows a static explanation screen from the activity_shap_explain layout with one back button
 * that finishes the activity, while the container hooks required by BaseActivity return null or 0
 * and onRefresh does nothing.
 */
package com.example.denghailong.musicpad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.denghailong.musicpad.utils.ImmersiveModeHelper;
import com.cysano.common.BaseActivity;
import com.lanvefen.lauchpad.R;

public class ShapExplainActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shap_explain);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied in onResume rather than once in onCreate, so it is set again
        // each time the screen returns to the foreground.
        ImmersiveModeHelper.enableImmersiveMode(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.tb_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tb_back has this listener, so any other id falls through the switch with no effect.
        switch (v.getId()){
            case R.id.tb_back : {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public ViewGroup getPrimaryContainer() {
        return null;
    }

    @Override
    public int getContainerMode() {
        return 0;
    }

    @Override
    public ViewGroup getSecondaryContainer() {
        return null;
    }

    @Override
    public void onRefresh() {

    }
}
