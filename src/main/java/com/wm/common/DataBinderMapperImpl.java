package com.wm.common;

import app.settings.LayoutIds;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Maps layout resource ids to the internal binding indices 1 to 4.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds;

    static {
        // The initial capacity of 4 matches the number of entries put below.
        SparseIntArray sparseIntArray = new SparseIntArray(4);
        layoutIds = sparseIntArray;
        sparseIntArray.put(LayoutIds.layoutResD, 1);
        sparseIntArray.put(LayoutIds.layoutResG, 2);
        sparseIntArray.put(LayoutIds.layoutResH, 3);
        sparseIntArray.put(LayoutIds.layoutResI, 4);
    }
}
