/*
 * Help center screen: it shows the help page from the H5 server in a WebView, sets the title and
 * closes on the back control. Links open inside the WebView because a plain WebViewClient is
 * installed before the page loads. Analytics page and session calls bracket its visible time.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;

/**
 * 帮助中心：H5页面
 */
public class StoneHelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "StoneHelpCenterActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private WebView help_webview;

    @Override
    protected int getlayout() {
        mContext = this;
        return R.layout.activity_help_center;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        help_webview = (WebView) findViewById(R.id.help_webview);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("帮助中心");
        // 页面内的链接留在本页打开
        help_webview.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // The page name is appended directly to H5Service, so that base must end with a slash for
        // the URL to be well-formed.
        help_webview.loadUrl(HttpUrl.H5Service + "help.html");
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
        // Back closes the screen directly, even if the WebView has its own page history.
        if (v.getId() == R.id.base_title_left) {
            finish();
        }
    }
}
