/*
 * Shows a feedback screen where the user types text and sends it to the server. A text watcher
 * keeps a character counter current, switches the submit button on or off, and cuts input that
 * grows past 300 characters. A submit click checks connectivity, shows a reused progress dialog
 * and calls feedback(), which posts the trimmed text with the stored userId and token through
 * xUtils. The response code chooses between a toast and a jump to the login screen, and the dialog
 * that onClick shows is dismissed on each path that feedback() handles.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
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

public class StoneFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private EditText feedback_et;
    private Button feedback_btn;
    private Context mContext;
    private ProgressDialog dialog;
    private TextView count_text_number;
    /**
     * Shared page name for the analytics start and end calls in onResume and onPause, so the two
     * calls pair up.
     */
    private final String mPageName = "StoneFeedBackActivity";

    @Override
    protected int getlayout() {
        // mContext is assigned here, and the analytics calls, the network check and the SharedUtil
        // reads all use it later.
        mContext = this;
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_btn = (Button) findViewById(R.id.feedback_btn);
        count_text_number = (TextView) findViewById(R.id.count_text_number);
    }

    @Override
    protected void initEvent() {
        base_title_left.setVisibility(View.VISIBLE);
        base_title_left.setOnClickListener(this);
        base_title_mid.setText("意见反馈");
        feedback_et.addTextChangedListener(new TextWatcher() {
            // Keeps the sequence handed to beforeTextChanged, and afterTextChanged reads its
            // length for both the button state and the length limit.
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 300;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = feedback_et.getText().toString();
                Log.e("tag","content的长度="+content.length());
                // Shows the full current length against the limit; 12 characters, for example,
                // display as "12/300字".
                count_text_number.setText(content.length()+"/"+charMaxNum+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = feedback_et.getSelectionStart();
                editEnd = feedback_et.getSelectionEnd();
                // Any length of 1 or more turns the button on with the pressed colour; both
                // branches do the same.
                if (temp.length() == 1) {
                    feedback_btn.setEnabled(true);
                    feedback_btn.setBackgroundResource(R.color.login_background_color_pre);
                } else if (temp.length() > 1) {
                    feedback_btn.setEnabled(true);
                    feedback_btn.setBackgroundResource(R.color.login_background_color_pre);
                }
                // Empty text turns the button off again with the normal colour.
                if (temp.length() == 0) {
                    feedback_btn.setEnabled(false);
                    feedback_btn.setBackgroundResource(R.color.login_submit_background_color_nor);
                }

                // On overflow it deletes from just before the cursor up to the selection end, then
                // sets the text again and restores the cursor. For example, with 301 characters
                // and the cursor at 301, delete(300, 301) removes the last typed character and
                // leaves 300.
                if (temp.length() > charMaxNum) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    feedback_et.setText(s);
                    feedback_et.setSelection(tempSelection);
                }
            }
        });
        feedback_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, under the same page name.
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
            case R.id.feedback_btn:
                // The dialog is created once, on the first click, and reused. It is shown before
                // feedback() runs because feedback() dismisses it on its own paths.
                if (NetWorkUtils.getNetworkState(mContext)){
                    if (dialog == null) {
                        dialog = new ProgressDialog(this);
                        dialog.setMessage("正在加载...");
                    }
                    dialog.show();
                    feedback();
                }else{
                    Toast.makeText(this,"网络异常，请检查网络信息",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void feedback() {
        String userId = SharedUtil.getString(mContext,"userId");
        String token = SharedUtil.getString(mContext,"token");
        String content = feedback_et.getText().toString().trim();
        // The button state follows the untrimmed length, so whitespace-only text gets this far and
        // lands in the empty branch below.
        if (!TextUtils.isEmpty(content)){
            RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.FeedBack);
            //添加Post请求参数
            Map<String, String> bMap = new HashMap<String, String>();
            bMap.put("userId", userId);
            bMap.put("token", token);
            bMap.put("content", content);
            // If Params.getParams throws UnsupportedEncodingException, the exception is only
            // printed and the entries are still copied into the request.
            try {
                Params.getParams(bMap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each map entry becomes a form body parameter of the POST.
            for (Map.Entry<String, String> entry : bMap.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
            Log.e("tag", "反馈的url=" + requestParams.getUri());
            x.http().post(requestParams, new Callback.ProgressCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The value of success is read but not used; if success, code or msg is
                        // missing, JSONException jumps to the catch below.
                        json.getString("success");
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        // Codes "1" and "0" both show the server's msg. Any other code opens
                        // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. All three cases then clear
                        // the input and close the dialog.
                        if ("1".equals(code)){
                            Toast.makeText(StoneFeedBackActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }else if ("0".equals(code)){
                            Toast.makeText(StoneFeedBackActivity.this,msg, Toast.LENGTH_SHORT).show();
                        }else{
                            Intent loginIntent = new Intent(StoneFeedBackActivity.this, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginIntent);
                        }
                        feedback_et.setText("");
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request shows the same network message as the offline case and
                    // closes the dialog.
                    Toast.makeText(StoneFeedBackActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

                // The cancel, finish, waiting, start and progress callbacks do nothing; only
                // onSuccess and onError close the dialog.
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }else{
            // The dialog was already shown by onClick, so it must be closed here as well.
            Toast.makeText(this,"提交的内容不能为空",Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
