/*
 * Withdrawal-request screen. It shows the available and total withdrawal amounts that SharedUtil
 * holds under "leftDraw" and "totalDraw", and reads an amount typed by the user. The amount is
 * POSTed to DrawApply together with userId, token and shopId. The server message of every parsed
 * reply is shown. Code "1" closes the screen, "0" keeps it open, and any other code opens
 * LoginActivity.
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
 * 请款：提交提现申请
 */
public class StonePreRequestActivity extends BaseActivity implements View.OnClickListener {

    private final String mPageName = "StonePreRequestActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private TextView request_leftdraw_tv, request_totaldraw_tv;
    private EditText request_amount_et;
    private Button request_submit_btn;

    @Override
    protected int getlayout() {
        mContext = this;
        return R.layout.activity_pre_request;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        request_leftdraw_tv = (TextView) findViewById(R.id.request_leftdraw_tv);
        request_totaldraw_tv = (TextView) findViewById(R.id.request_totaldraw_tv);
        request_amount_et = (EditText) findViewById(R.id.request_amount_et);
        request_submit_btn = (Button) findViewById(R.id.request_submit_btn);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("请款");
        request_submit_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 门店首页缓存的可提现余额和累计提现
        request_leftdraw_tv.setText("￥" + SharedUtil.getString(mContext, "leftDraw"));
        // Both amounts are shown exactly as stored, with no formatting and no network refresh, so
        // they are only as current as whatever last saved them.
        request_totaldraw_tv.setText("￥" + SharedUtil.getString(mContext, "totalDraw"));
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
            case R.id.request_submit_btn://提交请款
                String amount = request_amount_et.getText().toString().trim();
                // Only emptiness is checked here; the text goes to the server as typed, with no
                // numeric parsing or comparison against the available amount.
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    drawApply(amount);
                }
                break;
        }
    }

    /**
     * Builds the signed parameter map for the amount and POSTs it. The callback decides from the
     * reply code whether to close, stay, or send the user to log in.
     */
    private void drawApply(String amount) {
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.DrawApply);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("userId", SharedUtil.getString(mContext, "userId"));
        bMap.put("token", SharedUtil.getString(mContext, "token"));
        bMap.put("shopId", SharedUtil.getInt(mContext, "shopId") + "");
        bMap.put("amount", amount);
        try {
            // Any return value is ignored, so only changes made to bMap itself reach the request.
            // On an encoding failure the request is still sent.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "请款的params=" + requestParams.getUri());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // The toast comes before the branch, so the server message is shown for
                    // success, failure and the login redirect alike.
                    Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    if ("1".equals(code)) {
                        finish();
                    } else if (!"0".equals(code)) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no "code" key is only logged, and the user
                    // gets no feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(StonePreRequestActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
