/*
 * My Shops screen: it lists the user's shops and switches the current shop when another row is
 * tapped. initData reads the current shop id from the intent before the list request. The list
 * callback needs that id to mark which shop is current. request serves both calls: a null shopId
 * asks for the list by GET, and a non-null one asks to switch by POST. The callback branches on
 * the path and the response code.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.CheckMyStoneAdapter;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.entity.CheckMyStoneEntity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.Params;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的门店：查看和切换门店
 */
public class StoneCheckMyStoneActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "StoneCheckMyStoneActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private ListView mystone_listview;
    private CheckMyStoneAdapter adapter;
    /** 当前门店id，由门店首页传入 */
    private String shopCodeId;

    @Override
    protected int getlayout() {
        mContext = this;
        return R.layout.activity_check_mystone;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        mystone_listview = (ListView) findViewById(R.id.mystone_listview);
        // The adapter starts with no data and is filled once the list request succeeds.
        adapter = new CheckMyStoneAdapter(mContext, null);
        mystone_listview.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("我的门店");
        mystone_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's model is read from the adapter's current list at the clicked
                // position.
                CheckMyStoneEntity.DataBean shop = adapter.getDataBean().get(position);
                // Tapping the current shop sends nothing; any other row posts a switch with the id
                // as text, for example id 7 is sent as "7".
                if (!shop.isSelected()) {
                    request(HttpUrl.SwitchShop, shop.getId() + "");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Read before the request so the list callback can mark the current shop; if the extra is
        // missing this is null and no row is marked.
        shopCodeId = getIntent().getStringExtra("shopCodeId");
        // Offline, only a toast is shown and the list stays empty; there is no retry.
        if (NetWorkUtils.getNetworkState(mContext)) {
            request(HttpUrl.StoneList, null);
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
     * 门店列表（shopId为null）或切换到shopId门店
     */
    private void request(final String path, String shopId) {
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + path);
        Map<String, String> bMap = new HashMap<>();
        // userId and token are the values the login screen saved, and they are sent with both the
        // list and the switch calls.
        bMap.put("userId", SharedUtil.getString(mContext, "userId"));
        bMap.put("token", SharedUtil.getString(mContext, "token"));
        if (shopId != null) {
            bMap.put("shopId", shopId);
        }
        try {
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "我的门店的params=" + requestParams.getUri());
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is treated like a network failure and is not parsed.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // The path separates the two success cases: a successful list fills the rows,
                    // while a successful switch shows the message and closes the screen.
                    if ("1".equals(code) && HttpUrl.StoneList.equals(path)) {
                        // The same body is parsed a second time with Gson into the typed model to
                        // get the shop list.
                        List<CheckMyStoneEntity.DataBean> shops = new Gson().fromJson(result, CheckMyStoneEntity.class).getData();
                        for (CheckMyStoneEntity.DataBean shop : shops) {
                            // The id is compared as text, so id 12 is marked only when shopCodeId
                            // is exactly "12".
                            shop.setSelected((shop.getId() + "").equals(shopCodeId));
                        }
                        // The list is set first and the adapter is notified afterwards, so the
                        // redraw uses the new rows with their marks.
                        adapter.setDataBean(shops);
                        adapter.notifyDataSetChanged();
                    } else if ("1".equals(code)) {
                        // 切换成功，回到首页重新加载门店信息
                        Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("0".equals(code)) {
                        Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(StoneCheckMyStoneActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        // The list is fetched with GET and the switch is sent with POST; both reuse the same
        // callback.
        if (shopId == null) {
            x.http().get(requestParams, callback);
        } else {
            x.http().post(requestParams, callback);
        }
    }
}
