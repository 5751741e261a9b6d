/*
 * Main screen that switches among three fragments with a radio group and checks for app updates.
 * onCreate enables push and adds all three fragments to one container with only the store fragment
 * shown. It then wires the radio group so each change hides the fragment in lastFragment and shows
 * the chosen one. When the network is up it asks the update manager to check, and onResume and
 * onPause report foreground and background to that manager. checkVersion is a separate
 * request-and-dialog path that compares the server version with the installed one, and the back
 * key must be pressed twice within two seconds to exit.
 */
package com.welrilia.zhenglanbusiness.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.App;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.CheckVersionEntity;
import com.welrilia.zhenglanbusiness.fragment.PayFragment;
import com.welrilia.zhenglanbusiness.fragment.SettingFragment;
import com.welrilia.zhenglanbusiness.fragment.StoreManageFragment;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.updata.http.AppUpDataManager;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.Params;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import me.shenfan.updateapp.UpdateService;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeActivity extends FragmentActivity {

    private RadioGroup radioGroup;

    StoreManageFragment storeManageFragment;
    SettingFragment settingFragment;
    PayFragment payFragment;
    private Fragment[] fragments;
    private Fragment lastFragment;
    private Context mContext;
    private final String flag = "content";

    private String status;
    private String codestatus;
    private String todayEarn;
    private String totalDraw;
    private String leftDraw;
    private String leftReapy;
    private String logo;
    private String name;
    private int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and dialogs below can reach this activity as their
        // context.
        mContext = this;

        setContentView(R.layout.activity_home);

        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        radioGroup = (RadioGroup) findViewById(R.id.home_rg);
        initFragments();
        initButtonRadioButton();

        // The update check only runs when the network utility reports a connection.
        if (NetWorkUtils.getNetworkState(mContext)) {
            AppUpDataManager.getInstance(this).checkUpdate();
        }
    }

    /**
     * Each fragment is added once and tagged with its simple class name, then toggled with
     * hide/show, so switching tabs keeps their views and state instead of recreating them.
     */
    private void initFragments() {
        storeManageFragment = StoreManageFragment.newInstance();
        settingFragment = SettingFragment.newInstance();
        payFragment = PayFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.home_content, storeManageFragment, storeManageFragment.getClass().getSimpleName());
        fragmentTransaction.add(R.id.home_content, payFragment, payFragment.getClass().getSimpleName());
        fragmentTransaction.add(R.id.home_content, settingFragment, settingFragment.getClass().getSimpleName());
        fragmentTransaction.hide(settingFragment);
        fragmentTransaction.hide(payFragment);
        fragmentTransaction.show(storeManageFragment);
        // commitAllowingStateLoss commits even if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
        // lastFragment must always name the fragment currently shown, because the radio listener
        // hides it on the next switch.
        lastFragment = storeManageFragment;

    }

    private void initButtonRadioButton() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to one of the three fragments.
                Fragment fragment = null;
                switch (checkedId) {
                    case R.id.home_gift_rb:
                        fragment = storeManageFragment;
                        break;

                    case R.id.home_active_rb:
                        fragment = payFragment;
                        break;

                    case R.id.home_game_rb://系统设置
                        fragment = settingFragment;
                        break;


                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Hide and show run in one transaction, so only one fragment is visible after the
                // commit.
                fragmentTransaction.hide(lastFragment);
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                lastFragment = fragment;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with appBackground in onPause, so the update manager is told when this screen
        // gains and loses the foreground.
        AppUpDataManager.getInstance(this).appForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUpDataManager.getInstance(this).appBackground();
    }




    long startTime = 0;
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 makes the first press
     * always show the prompt.
     */
    private long exitTime = 0;
    public void checkVersion(){
        String appType = "android";
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.CheckVersion);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("appName", "merchant");
        bMap.put("appType", appType);
        try {
            // The map goes through Params.getParams before its entries are copied into the
            // request, so whatever that call adds or changes is sent. An encoding failure is only
            // printed, and the request goes ahead with the map as it stands.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String s : bMap.keySet()) {
            requestParams.addBodyParameter(s, bMap.get(s));
        }
        Log.e("tag", "请求版本更新的params="+requestParams);
        x.http().get(requestParams, new Callback.ProgressCallback<String>() {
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
                Log.e("tag","开始准备测试了。。。。");
                Log.e("tag","版本更新的result="+result);

                // An empty response shows the network toast. A response that parses to null does
                // nothing.
                if(!TextUtils.isEmpty(result)){
                    String appVersion = App.getIntance().getVersionName();
                    CheckVersionEntity checkVersionEntity = new Gson().fromJson(result,CheckVersionEntity.class);
                    if (checkVersionEntity != null) {
                        // Code "1" means the data is usable. Any other code opens the login
                        // screen, and this activity is not finished.
                        if("1".equals(checkVersionEntity.getCode())){
                            final CheckVersionEntity.DataBean data = checkVersionEntity.getData();
                            String onlineversion = data.getVersion();
                            Log.e("tag","onlineversion的版本号="+onlineversion);
                            // An update is offered only when the online version is strictly
                            // greater. An equal or older version only logs.
                            if(compareVersion(onlineversion, appVersion) > 0){
                                //是否强制更新
                                if(data.getForce() == 1){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle("温馨提示");
                                    builder.setMessage("检测到有新版本，是否更新");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An empty download URL shows a toast instead of
                                            // starting the download service.
                                            if(TextUtils.isEmpty(data.getUrl())){
                                                Toast.makeText(mContext, "下载地址错误", Toast.LENGTH_SHORT).show();
                                            }else{
                                                UpdateService.Builder.create(data.getUrl()).build(mContext);
                                            }
                                        }
                                    });
                                    builder.show();
                                }else{
                                    // An optional update gets a cancelable dialog with a cancel
                                    // button that just dismisses it.
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("温馨提示")
                                            .setCancelable(true)
                                            .setMessage("检测到有新版本，是否更新")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if(TextUtils.isEmpty(data.getUrl())){
                                                        Toast.makeText(mContext, "下载地址错误", Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        UpdateService.Builder.create(data.getUrl()).build(mContext);
                                                    }
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }else{
                                Log.e("tag","出问题了是吧，啦啦啦啦");
                            }

                        }else{
                            startActivity(new Intent(HomeActivity.this,LoginActivity.class));
                        }

                    }
                }else{
                    Toast.makeText(HomeActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                }
            }

            // Errors and cancellation are ignored, so a failed check shows nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9; a missing part
     * counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part goes through Integer.parseInt, so a non-numeric part such as "2-beta"
            // throws NumberFormatException out of onSuccess. For example, "2.0" vs "2" gives [2,0]
            // and [2]; at i=1 the missing part counts as 0, so the result is 0.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键按下
            // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the prompt
            // shows and exitTime becomes 10000. A press at 11500 ms gives 1500, which is not above
            // 2000, so the activity finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {//大于2s
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();//提示
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process after finish(), not just this activity.
                System.exit(0);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


}
