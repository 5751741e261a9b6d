/*
 * Daily sales screen: initData checks the network and then calls getTodaySell. getTodaySell sends
 * the stored userId, token and current shopId and parses the reply with Gson. On success it shows
 * the day's total and replaces the list rows with the day's orders. Code "0" only shows the server
 * message. Any other code opens the login screen.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.TodaySellAdapter;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.entity.TodaySellEntity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.Params;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 今日流水
 */
public class StoneDaySellTotalActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "StoneDaySellTotalActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private TextView daysell_total_tv;
    private ListView daysell_listview;
    private TodaySellAdapter adapter;

    @Override
    protected int getlayout() {
        mContext = this;
        return R.layout.activity_daysell_total;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        daysell_total_tv = (TextView) findViewById(R.id.daysell_total_tv);
        daysell_listview = (ListView) findViewById(R.id.daysell_listview);
        // The list starts empty and is filled through updateListViewData when the request
        // succeeds.
        adapter = new TodaySellAdapter(null, this);
        daysell_listview.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("今日流水");
    }

    @Override
    protected void initData() {
        // Offline, only a toast is shown and no request is made, so the total and list stay blank.
        if (NetWorkUtils.getNetworkState(mContext)) {
            getTodaySell();
        } else {
            Toast.makeText(this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
        }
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
        if (v.getId() == R.id.base_title_left) {
            finish();
        }
    }

    /**
     * Sends a GET to the daily sales endpoint with the same parameter handling as the other
     * screens: build a map, pass it to Params.getParams, then copy each entry into the request.
     */
    private void getTodaySell() {
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.TodaySell);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("userId", SharedUtil.getString(mContext, "userId"));
        bMap.put("token", SharedUtil.getString(mContext, "token"));
        // The current shop id is stored as an int and sent as text, for example 12 becomes "12".
        bMap.put("shopId", SharedUtil.getInt(mContext, "shopId") + "");
        try {
            // The return value is not used and an encoding failure is only printed, so the request
            // still goes out with whatever the map holds.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "今日流水的params=" + requestParams.getUri());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Checked before parsing, since an empty body gives no entity to read codes from.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                TodaySellEntity entity = new Gson().fromJson(result, TodaySellEntity.class);
                if ("1".equals(entity.getCode())) {
                    // The total string is shown as given after the currency sign; for example
                    // "350.00" is shown as "￥350.00".
                    daysell_total_tv.setText("￥" + entity.getData().getTotal());
                    // Replaces the rows and redraws; a null orders list becomes an empty list if
                    // the adapter is built on SDBaseAdapter.
                    adapter.updateListViewData(entity.getData().getOrders());
                } else if ("0".equals(entity.getCode())) {
                    Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(StoneDaySellTotalActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
