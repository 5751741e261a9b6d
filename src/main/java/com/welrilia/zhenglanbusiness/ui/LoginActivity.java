/*
 * Login screen that signs in with a phone number and an SMS code. Both buttons share onClick,
 * which checks the fields, builds a parameter map and hands it to post with an endpoint path. post
 * sends the form and shows the server message. Only a successful response on the Login path stores
 * the userId and token that the other screens send with their requests. It then replaces this
 * screen with the home screen.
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
import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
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
 * 登录：手机号+短信验证码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name reported to the analytics page start and end calls, so each page's time is counted
     * under this label.
     */
    private final String mPageName = "LoginActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private EditText login_phone_et, login_code_et;
    private Button login_getcode_btn, login_btn;

    @Override
    protected int getlayout() {
        // mContext is assigned in this hook rather than in a field initializer; the toasts,
        // analytics calls and preference writes below all use it.
        mContext = this;
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        login_phone_et = (EditText) findViewById(R.id.login_phone_et);
        login_code_et = (EditText) findViewById(R.id.login_code_et);
        login_getcode_btn = (Button) findViewById(R.id.login_getcode_btn);
        login_btn = (Button) findViewById(R.id.login_btn);
    }

    @Override
    protected void initEvent() {
        // The back control is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // title bar.
        base_title_left.setVisibility(View.INVISIBLE);
        base_title_mid.setText("登录");
        login_getcode_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and session resume calls are paired with the end and pause calls in
        // onPause, so time on this screen is measured between the two.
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
        // Both fields are read for either button, and the phone is required for both, so asking
        // for a code with an empty phone also stops here.
        String phone = login_phone_et.getText().toString().trim();
        String code = login_code_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The map is built anew on each click; requesting a code sends only the phone, while
        // logging in adds the code after its own empty check.
        Map<String, String> bMap = new HashMap<>();
        bMap.put("phone", phone);
        switch (v.getId()) {
            case R.id.login_getcode_btn://获取验证码
                post(HttpUrl.verifyCode, bMap);
                break;
            case R.id.login_btn://登录
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                bMap.put("code", code);
                post(HttpUrl.Login, bMap);
                break;
        }
    }

    /**
     * path picks the endpoint and also decides, in onSuccess, whether credentials are stored,
     * because only HttpUrl.Login leads on to the home screen.
     */
    private void post(final String path, Map<String, String> bMap) {
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + path);
        try {
            // The return value is not used, and an encoding failure is only printed, so the
            // request is still sent; the call runs before the copy loop, so any entries it adds to
            // or changes in bMap go into the body.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every map entry becomes a form body parameter of the POST.
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "登录的params=" + requestParams.getUri());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws if the response has no code; the catch below only prints,
                    // so no toast appears in that case.
                    String code = json.getString("code");
                    // The server message is shown for every parsed response, failures included;
                    // optString gives an empty toast when msg is missing.
                    Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    // For example, code "1" on the verify-code path only shows the message, while
                    // on the Login path it reads userId and token from data and saves them.
                    if ("1".equals(code) && HttpUrl.Login.equals(path)) {
                        JSONObject data = json.getJSONObject("data");
                        SharedUtil.putString(mContext, "userId", data.getString("userId"));
                        SharedUtil.putString(mContext, "token", data.getString("token"));
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // CLEAR_TOP clears screens above an existing home screen, and finish
                        // removes the login screen, so Back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport failure shows the same network message; the cause in ex is not
                // shown.
                Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
