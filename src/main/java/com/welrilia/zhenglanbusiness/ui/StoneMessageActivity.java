/*
 * Screen that loads a shop's contact name and phone from the server and lets the user send changed
 * values back. initData sends a GET to the shop-detail path when a network is available. The save
 * button checks both fields and POSTs them to the change path. Both calls go through request,
 * which adds userId, token and shopId from SharedUtil, passes the map to Params.getParams and
 * copies every entry into the request body. The one callback tells the two calls apart by path: a
 * detail reply fills the fields, and a successful save shows the server message and closes the
 * screen.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.Params;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 联系方式：查看和修改门店联系人、电话
 */
public class StoneMessageActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "StoneMessageActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private EditText stone_contacts_et, stone_phone_et;
    private Button stone_save_btn;

    @Override
    protected int getlayout() {
        // Stores the activity as mContext, which request, the toasts and the analytics calls use.
        mContext = this;
        return R.layout.activity_stone_message;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        stone_contacts_et = (EditText) findViewById(R.id.stone_contacts_et);
        stone_phone_et = (EditText) findViewById(R.id.stone_phone_et);
        stone_save_btn = (Button) findViewById(R.id.stone_save_btn);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("联系方式");
        stone_save_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without an active connection no request is sent, and the fields keep their layout
        // defaults.
        if (NetWorkUtils.getNetworkState(mContext)) {
            request(HttpUrl.ShopDetail, new HashMap<String, String>());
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
        switch (v.getId()) {
            case R.id.base_title_left:
                finish();
                break;
            case R.id.stone_save_btn://保存
                String contacts = stone_contacts_et.getText().toString().trim();
                String phone = stone_phone_et.getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty
                // and nothing is sent; the break leaves the switch.
                if (TextUtils.isEmpty(contacts) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "联系人和电话不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                Map<String, String> bMap = new HashMap<>();
                // 联系人不参与签名，Params.getParams会跳过contacts
                bMap.put("contacts", contacts);
                bMap.put("phone", phone);
                // The map must be mutable, because request adds userId, token and shopId to it
                // before sending.
                request(HttpUrl.ChangeStoneMsg, bMap);
                break;
        }
    }

    /**
     * 门店详情（GET）或修改联系方式（POST）
     */
    private void request(final String path, Map<String, String> bMap) {
        // The path is used twice: it is appended to the service base here, and later it picks GET
        // or POST and decides how the reply is handled.
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + path);
        bMap.put("userId", SharedUtil.getString(mContext, "userId"));
        bMap.put("token", SharedUtil.getString(mContext, "token"));
        // shopId is stored as an int and turned into a string by concatenation.
        bMap.put("shopId", SharedUtil.getInt(mContext, "shopId") + "");
        try {
            // Any return value is ignored, so only changes made to the map itself reach the
            // request. On an encoding failure the stack trace is printed and the request is still
            // sent.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "联系方式的params=" + requestParams.getUri());
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Code "1" on the detail path fills the fields; optString gives an empty
                    // string for a missing key. A missing "data" object throws JSONException,
                    // which is caught below.
                    if ("1".equals(code) && HttpUrl.ShopDetail.equals(path)) {
                        JSONObject data = json.getJSONObject("data");
                        stone_contacts_et.setText(data.optString("contacts"));
                        stone_phone_et.setText(data.optString("phone"));
                    } else if ("1".equals(code)) {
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
                // A transport failure shows the same text as the offline check in initData.
                Toast.makeText(StoneMessageActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        // Only the detail lookup uses GET; every other path is sent as POST.
        if (HttpUrl.ShopDetail.equals(path)) {
            x.http().get(requestParams, callback);
        } else {
            x.http().post(requestParams, callback);
        }
    }
}
