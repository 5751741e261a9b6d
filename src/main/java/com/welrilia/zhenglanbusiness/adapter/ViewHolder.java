/*
 * Caches child views per row: each row view's tag holds a SparseArray keyed by view id, so
 * findViewById runs once per id per row and later calls return the cached view.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件缓存：控件按id查找一次后存在行视图的tag里
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag must be unused or already this SparseArray; a tag of any other type makes the
        // cast fail with ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
