/*
 * About screen: it sets the title, wires the back control to close the screen, and shows the
 * version label using the installed version name from the application instance. The analytics page
 * and session calls bracket its visible time in onResume and onPause.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.App;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseActivity;

/**
 * 关于我们
 */
public class SettingAboutUsActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "SettingAboutUsActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private TextView about_version_tv;

    @Override
    protected int getlayout() {
        mContext = this;
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        about_version_tv = (TextView) findViewById(R.id.about_version_tv);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("关于我们");
    }

    @Override
    protected void initData() {
        // If the version lookup failed, getVersionName returns an empty string, so the label shows
        // only its prefix.
        about_version_tv.setText("版本号：" + App.getIntance().getVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener, so any other click does nothing.
        if (v.getId() == R.id.base_title_left) {
            finish();
        }
    }
}
