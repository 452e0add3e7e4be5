/*
 * Data binding mapper for this package, which builds no bindings of its own. It lists two other
 * mappers and turns layout tags into ids through LayoutIds. While viewTypes is empty, both create
 * methods return null.
 */
package com.midelor.colorpicker;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataBinderMapper;
import unnamed.LayoutIds;
import unnamed.ViewDataBinding;
import unnamed.DataBindingLog;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Holds view types by layout id. SparseIntArray.get gives 0 for an absent key, and the create
     * methods treat 0 as an unknown layout.
     */
    public static final SparseIntArray viewTypes = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> getMappers() {
        // The capacity of 2 matches the two mappers added below.
        List<DataBinderMapper> mappers = new ArrayList(2);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.midelor.util.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public final ViewDataBinding createBinding(int layoutId, View view) {
        int viewType = viewTypes.get(layoutId);
        // Only a positive view type leads to the tag check, which logs an error when the tag is
        // missing. Every path returns null.
        if (viewType > 0) {
            if (view.getTag() == null) {
                DataBindingLog.error("view must have a tag");
                return null;
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding createBindingFromViews(int layoutId, View[] views) {
        // Returning here on an empty array means views[0] is never read.
        if (views.length == 0) {
            return null;
        } else {
            int viewType = viewTypes.get(layoutId);
            if (viewType > 0 && views[0].getTag() == null) {
                DataBindingLog.error("view must have a tag");
                return null;
            } else {
                return null;
            }
        }
    }

    @Override
    public final int getLayoutId(String tag) {
        // A tag absent from LayoutIds gives null here, which becomes 0 below.
        Integer layoutId = (Integer) LayoutIds.layoutIds.get(tag);

        return layoutId == null ? 0 : layoutId;
    }
}
