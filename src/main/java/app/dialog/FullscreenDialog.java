/*
 * Dialog using the platform black fullscreen no-title theme, with content from the layout id in
 * AdResourceIds.adLayoutId, inflated when the dialog is first created.
 */
package app.dialog;

import ad.mediation.AdResourceIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class FullscreenDialog extends Dialog {
    public FullscreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResourceIds.adLayoutId);
    }
}
