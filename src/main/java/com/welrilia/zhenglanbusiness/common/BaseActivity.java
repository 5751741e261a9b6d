/*
 * Template activity whose onCreate first inflates the subclass's layout from getlayout(), then
 * reports the app start to the push agent and tints the status bar. It then calls initView,
 * initEvent and initData in that order, so views exist before listeners and data are attached to
 * them.
 */
package com.welrilia.zhenglanbusiness.common;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.utils.StatusBarUtil;

public abstract class BaseActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getlayout());
        PushAgent.getInstance(this).onAppStart();
        setStatusBar();
        initView();
        initEvent();
        initData();
    }

    protected void setStatusBar() {
        // Subclasses can override this to change or skip the status bar tint.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.home_title_color));
    }





    // 初始化布局
    protected abstract void initView();

    // 初始化事件
    protected abstract void initEvent();

    // 初始化数据
    protected abstract void initData();

    // 布局文件
    protected abstract int getlayout();

}
