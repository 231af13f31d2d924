/*
 * Data binding mapper with a static table that maps four layout ids to the indices 1 to 4; every
 * lookup method returns null or 0, whatever it is given.
 */
package com.wm.common;

import app.settings.LayoutIds;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds;

    static {
        // Sized for exactly the four entries put below.
        SparseIntArray sparseIntArray = new SparseIntArray(4);
        layoutIds = sparseIntArray;
        sparseIntArray.put(LayoutIds.itemUpdateTime, 1);
        sparseIntArray.put(LayoutIds.appContact, 2);
        sparseIntArray.put(LayoutIds.appMain, 3);
        sparseIntArray.put(LayoutIds.appInstall, 4);
    }

    // The binding classes of these four layouts are not in the source, so no binding is made.
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    /**
     * Behaves like the single-view form: null for any array and any layout id.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for any tag, including null.
     */
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Returns null for every id.
     */
    public String convertBrIdToString(int localId) {
        return null;
    }
}
