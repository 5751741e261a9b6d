/*
 * Hosts the bill-management screen: three fragment pages titled 全部, 交易 and 退款 in a ViewPager,
 * driven by a PagerSlidingTabStrip. onCreate sets the layout and enables Umeng push, then runs
 * initView, initEvent and initData in that order. The order matters because initData configures
 * the pager and tab strip that initView looks up. The activity also registers itself for the
 * strip's page-change events.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.AbFragmentPagerAdapter;
import com.welrilia.zhenglanbusiness.fragment.payManageFragment.StoneMsgPayAllFragment;
import com.welrilia.zhenglanbusiness.fragment.payManageFragment.StoneMsgSuccessPayFragment;
import com.welrilia.zhenglanbusiness.fragment.payManageFragment.StoneMsgUnPayFragment;
import com.welrilia.zhenglanbusiness.utils.PagerSlidingTabStrip;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.util.ArrayList;

public class StoneMsgPayActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private String userId;
    private String token;
    private int shopId;
    private final String mPageName = "StoneMsgPayActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_stonemsgmanage);
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Sizes the tab strip to the full display width in pixels, taken from getScreenSize()[0].
        tabStrip.setWidth(getScreenSize()[0]);
        viewPager = (ViewPager) findViewById(R.id.pager);
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
    }

    private void initEvent() {
        base_title_left.setOnClickListener(this);
    }

    private void initData() {
        userId = SharedUtil.getString(mContext, "userId");
        token = SharedUtil.getString(mContext, "token");
        shopId = SharedUtil.getInt(mContext, "shopId");
        // The titles array and the pages list have the same order and length, three each, so the
        // first fragment sits under 全部, the second under 交易 and the third under 退款. Reordering one
        // of them means changing the other to match.
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        String[] titles = {"全部", "交易", "退款"};
        pages.add(new StoneMsgPayAllFragment());
        pages.add(new StoneMsgUnPayFragment());
        pages.add(new StoneMsgSuccessPayFragment());
        AbFragmentPagerAdapter fp = new AbFragmentPagerAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(fp);
        // With three pages, a limit of 2 keeps every fragment alive, because from any page the
        // others are at most two positions away.
        viewPager.setOffscreenPageLimit(2);
        // Page-change events are taken from the strip, which the next line links to the pager.
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        tabStrip.setBackgroundColor(Color.WHITE);
        // The indicator and the underline use the same blue, RGB (0, 147, 253).
        tabStrip.setIndicatorColor(Color.rgb(0, 147, 253));
        tabStrip.setIndicatorHeight(5);
        tabStrip.setTextSize(45);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(Color.rgb(0, 147, 253));
        // LayoutParams heights are in pixels, so the strip is 150 px tall on every screen with no
        // density scaling.
        tabStrip.getLayoutParams().height = 150;

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面("StoneMsgPayActivity"为页面名称，可自定义)
        MobclickAgent.onResume(mContext);
        base_title_left.setVisibility(View.VISIBLE);
        // The title bar text and the back area's visibility are set again on every resume.
        base_title_mid.setText("账单管理");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);

    }

    /**
     * Returns {width, height} of the default display in pixels, read through WindowManager. Only
     * the width is used, for the tab strip in initView.
     */
    private int[] getScreenSize() {
        int[] w_h = new int[2];
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        w_h[0] = width;
        w_h[1] = height;
        return w_h;
    }

    @Override
    public void onClick(View v) {
        // Only the title's back area is registered with this listener, and tapping it finishes the
        // activity.
        switch (v.getId()) {
            case R.id.base_title_left:
                this.finish();
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
