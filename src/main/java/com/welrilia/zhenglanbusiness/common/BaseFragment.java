/*
 * Base fragment that inflates the subclass's layout into root, then calls initViews, initEvents
 * and initData in that order before returning the view. Subclasses can therefore find views in
 * root during initViews and rely on them in the two later steps.
 */
package com.welrilia.zhenglanbusiness.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(getLayout(), container, false);
        initViews();
        initEvents();
        initData();
        return root;
    }

    // 布局文件
    public abstract int getLayout();

    // 初始化布局
    public abstract void initViews();

    // 初始化事件
    public abstract void initEvents();

    // 初始化数据
    public abstract void initData();
}
