/*
 * Abstract DialogFragment base: a subclass builds its content once through createContentView, and
 * the cached rootView is returned on each later onCreateView. Both dismiss paths are guarded and
 * may do nothing.
 */
package com.cysano.login.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends DialogFragment {
    protected View rootView;
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // Only the first call reaches createContentView; later calls reuse rootView.
        if (rootView == null) {
            rootView = createContentView(inflater, container);
        }
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override public void dismiss() {
        // No-op when there is no dialog or it is not showing.
        if (isDialogShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // No-op while the fragment is hidden.
        if (!isHidden()) {
            super.dismissAllowingStateLoss();
        }
    }
}
