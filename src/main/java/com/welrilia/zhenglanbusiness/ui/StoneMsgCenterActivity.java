/*
 * Shows the shop's message list. The stored userId, token and shopId are posted with the xUtils
 * HTTP client to the message-list endpoint, and the JSON reply is parsed with Gson into
 * MsgCenterEntity. Its rows are copied into the msgDataEntity list, which the MsgCenterAdapter is
 * built on and which both the pull-to-refresh listener and the request callback clear and refill.
 * initData shows a loading dialog before the first request, and the callbacks dismiss it. A reply
 * code of "1" fills the list, "0" shows the server message as a toast, and any other code asks the
 * user to log in again.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.MsgCenterAdapter;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.entity.MsgCenterEntity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.Params;
import com.welrilia.zhenglanbusiness.utils.RefreshableView;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息中心
 */
public class StoneMsgCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in getlayout. initData, addlistData and the analytics calls all read it, so they
     * rely on getlayout having run before them.
     */
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;
    private ListView listView;
    private MsgCenterAdapter adapter;
    private ImageView empty_iv;
    private List<MsgCenterEntity> listdata;
    private TextView empty_tv;
    /**
     * Passed to the adapter at construction and then cleared and refilled in place, since the
     * field is never reassigned. After each change the same list is handed to the adapter again
     * through updateListViewData.
     */
    private List<MsgCenterEntity.msgDataEntity> msgDataEntity = new ArrayList<MsgCenterEntity.msgDataEntity>();
    RefreshableView refreshableView;
    /**
     * Created on the first initData call that finds a network and reused after that. It stays null
     * if that first check found no network, so the callbacks check it for null before dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * The same string goes to onPageStart in onResume and to onPageEnd in onPause, so both
     * analytics calls name the same page.
     */
    private final String mPageName = "StoneMsgCenterActivity";

    @Override
    protected int getlayout() {
        // Besides returning the layout id, this captures the context and enables Umeng push for
        // it, so push is switched on each time the activity builds its layout.
        mContext = this;
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        return R.layout.activity_msg_center;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);
        listView = (ListView) findViewById(R.id.listView_msg);
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        // The adapter starts over the still-empty shared list. The ListView shows empty_iv as its
        // empty view for as long as the adapter reports no rows.
        adapter = new MsgCenterAdapter(msgDataEntity, this);
        listView.setEmptyView(empty_iv);
        listView.setAdapter(adapter);
        listdata = new ArrayList<MsgCenterEntity>();
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        // A pull clears the visible rows and issues a fresh request. Unlike initData, it neither
        // checks the network state nor shows the loading dialog.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs off the UI thread, so the rows are cleared on the UI thread. addlistData only
                // queues the request, so finishRefreshing runs before the new rows arrive.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msgDataEntity.clear();
                        adapter.updateListViewData(msgDataEntity);
                    }
                });
                addlistData();
                refreshableView.finishRefreshing();
            }
        }, 0);
    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a network no request is made and only a toast is shown, so the list stays empty
        // until a pull-to-refresh.
        if (NetWorkUtils.getNetworkState(mContext)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在加载...");
            }
            progressDialog.show();
            addlistData();
        } else {
            Toast.makeText(this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面("StoneMsgCenterActivity"为页面名称，可自定义)
        MobclickAgent.onResume(mContext);
        // The shared title bar is set on every resume: the back area is made visible and the title
        // text is filled in.
        base_title_left.setVisibility(View.VISIBLE);
        base_title_mid.setText("消息中心");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is registered with this listener, and tapping it closes
        // the activity.
        switch (v.getId()) {
            case R.id.base_title_left:
                finish();
                break;

        }
    }

    /**
     * Sends the message-list request without blocking; the result arrives later in onSuccess or
     * onError. shopId is stored as an int and becomes a string through the "" + prefix, so 12 is
     * sent as "12".
     */
    private void addlistData() {

        String userId = SharedUtil.getString(mContext, "userId");
        String token = SharedUtil.getString(mContext, "token");
        int shopId = SharedUtil.getInt(mContext, "shopId");
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.MessageList);
        Map<String, String> bMap = new HashMap<String, String>();
        bMap.put("userId", userId);
        bMap.put("token", token);
        bMap.put("shopId", "" + shopId);
        try {
            // The map goes to Params.getParams before its entries are copied into the request
            // body. If it throws UnsupportedEncodingException, the trace is printed and the
            // request is still sent with the map as it then stands.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every map entry becomes a form body parameter of the POST.
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "请求个人消息中心=" + requestParams.getUri());
        x.http().post(requestParams, new  Callback.ProgressCallback<String>() {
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
                // An empty reply body is treated like a network failure and only shows a toast.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MsgCenterEntity msgCenterEntity = gson.fromJson(result, MsgCenterEntity.class);
                    Log.e("tag", "请求的信息=" + msgCenterEntity);
                    // Gson returns null for a body that is the JSON literal null, hence this
                    // check; in that case nothing is shown.
                    if (msgCenterEntity != null) {
                        String code = msgCenterEntity.getCode();
                        String msg = msgCenterEntity.getMsg();
                        // Codes are compared as strings with the constant first, so a missing code
                        // (null) falls through to the re-login branch instead of throwing.
                        if ("1".equals(code)) {//返回成功
                            List<MsgCenterEntity.msgDataEntity> templist = msgCenterEntity.getData();
                            // A success reply without a data array leaves the current rows in
                            // place and makes the empty image visible.
                            if (templist != null) {
                                // Clearing and then adding keeps the same list object the adapter
                                // was built on, so the reply replaces the old rows rather than
                                // appending to them.
                                msgDataEntity.clear();
                                msgDataEntity.addAll(templist);
                                adapter.setData(msgDataEntity);
                                adapter.updateListViewData(msgDataEntity);
                            } else {
                                empty_iv.setVisibility(ListView.VISIBLE);
                            }
                        } else if ("0".equals(code)) {//返回失败
                            Toast.makeText(StoneMsgCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {// 登录失效，提示重新登录
                            // The dialog cannot be cancelled, so the user has to press the button.
                            // It opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes
                            // the activities above LoginActivity when one is already in the task.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setMessage("您的账号登录失效，请重新登录");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(loginIntent);
                                }
                            });
                            builder.show();

                        }
                    }
                } else {
                    Toast.makeText(StoneMsgCenterActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is dismissed here, at the end of onSuccess, whichever branch
                // ran, and in onError.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error only shows a toast, and the rows already on screen are kept.
                Toast.makeText(StoneMsgCenterActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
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
