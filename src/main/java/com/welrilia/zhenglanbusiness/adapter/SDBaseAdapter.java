/*
 * Generic base for list adapters that keeps the row models and an inflater. getView looks up the
 * model for the position and passes it to the subclass's getItemView, so subclasses only build
 * rows. Data is replaced quietly with setData, or with a redraw through updateListViewData.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据和mInflater，子类只生成行视图
 */
public abstract class SDBaseAdapter<T> extends BaseAdapter {
    protected List<T> mListModel;
    protected LayoutInflater mInflater;

    public SDBaseAdapter(List<T> listModel, Activity activity) {
        mInflater = LayoutInflater.from(activity);
        setData(listModel);
    }

    /** null视为空列表；不刷新界面 */
    public void setData(List<T> listModel) {
        // Keeps mListModel non-null, so getCount returns 0 instead of failing when null is passed;
        // a non-null list is stored by reference, so later changes to it show up on the next
        // redraw.
        mListModel = listModel == null ? new ArrayList<T>() : listModel;
    }

    /** 替换数据并刷新界面 */
    public void updateListViewData(List<T> listModel) {
        setData(listModel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public T getItem(int position) {
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to positions rather than to items when
        // the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, getItem(position));
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent, T model);
}
