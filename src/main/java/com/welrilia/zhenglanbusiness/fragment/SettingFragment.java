/*
 * Settings tab. Two rows open the bank-card and about-us screens, and an exit button logs the user
 * out. Logout needs a connection and then a confirm dialog that cannot be cancelled. On
 * confirmation, exitOutApp posts the stored userId and token to the logout endpoint. On code "1"
 * or "1000" it clears shared preferences, opens the login screen and finishes the host activity.
 * Any other code leaves the user in place, and a network error shows a toast.
 */
package com.welrilia.zhenglanbusiness.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseFragment;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.ui.SettingAboutUsActivity;
import com.welrilia.zhenglanbusiness.ui.SettingMyBankCardActivity;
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

public class SettingFragment extends BaseFragment  implements View.OnClickListener {


    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private RelativeLayout setting_my_bankcard, setting_about_us;
    private Button setting_exit_btn;
    private Context mContext;
    private String userId;
    private String token;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        // mContext is assigned only here, so the click handlers and request callbacks depend on
        // getLayout having run.
        mContext = getActivity();
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews() {
        base_title_left = (LinearLayout) root.findViewById(R.id.base_title_left);
        base_title_mid = (TextView) root.findViewById(R.id.base_title_mid);

        setting_my_bankcard = (RelativeLayout) root.findViewById(R.id.setting_my_bankcard);
        setting_about_us = (RelativeLayout) root.findViewById(R.id.setting_about_us);
        setting_exit_btn = (Button) root.findViewById(R.id.setting_exit_btn);
    }

    @Override
    public void initEvents() {
        setting_my_bankcard.setOnClickListener(this);
        setting_about_us.setOnClickListener(this);
        setting_exit_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The title is set once here, while the left title button is hidden again on every resume.
        base_title_mid.setText("设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        base_title_left.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views, and each is told apart by its view id.
        switch (v.getId()) {
            case R.id.setting_my_bankcard://我的银行卡
                startActivity(new Intent(mContext,SettingMyBankCardActivity.class));
                break;
            case R.id.setting_about_us://关于我们
                startActivity(new Intent(mContext,SettingAboutUsActivity.class));
                break;
            case R.id.setting_exit_btn://退出当前登录
                // Offline, a toast shows and no dialog appears, so logout cannot start without a
                // connection.
                if(NetWorkUtils.getNetworkState(mContext)){
                    // The user confirms first; only then is the server asked to log out.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("是否退出当前登录");
                    // The dialog cannot be cancelled, so it closes only through the confirm or
                    // cancel button.
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitOutApp();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    Toast.makeText(mContext, "网络异常，请检查您的网络信息", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void exitOutApp() {
        // userId and token are read from preferences at the moment of logout, not at fragment
        // creation.
        userId = SharedUtil.getString(mContext, "userId");
        token = SharedUtil.getString(mContext, "token");
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.LogOut);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("userId", userId);
        bMap.put("token", token);
        try {
            // The map passes through Params.getParams before its entries become body parameters.
            // An encoding failure is only printed, and the post still goes out.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String s : bMap.keySet()) {
            requestParams.addBodyParameter(s, bMap.get(s));
        }
        Log.e("tag", "退出的params="+requestParams);
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A response that isn't JSON, or has no "code" field, throws JSONException.
                    // That exception is only printed, so the user stays logged in.
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Codes "1" and "1000" take identical paths: local data is cleared and login
                    // is shown. Any other code does nothing.
                    if("1".equals(code)){
                        SharedUtil.clearData(mContext);
                        startActivity(new Intent(mContext, LoginActivity.class));
                        // Finishing the host activity removes the home screen from the back stack,
                        // so back from login does not return to it.
                        getActivity().finish();
                    }else if ("1000".equals(code)) {
                        SharedUtil.clearData(mContext);
                        startActivity(new Intent(mContext, LoginActivity.class));
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport error gives the same network toast, and the stored session is left
                // untouched.
                Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
            }

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }


        });

    }


}
