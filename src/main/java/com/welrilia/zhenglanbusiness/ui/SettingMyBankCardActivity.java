/*
 * Shows the merchant's saved bank cards in a list. getlayout stores the context and enables push.
 * initView builds the list and its adapter over the shared dataentity list. initData checks
 * connectivity, then getBankCard posts the stored user id, token and shop id. The asynchronous
 * response either replaces dataentity's contents and refreshes the adapter, shows the server
 * message, or sends the user to login, depending on its code.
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
import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.MyBankCardAdapter;
import com.welrilia.zhenglanbusiness.common.BaseActivity;
import com.welrilia.zhenglanbusiness.entity.BankCardEntity;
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
 * 我的银行卡
 */

public class SettingMyBankCardActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page name reported to the analytics agent in both onResume and onPause, so page start and
     * page end are paired under the same key.
     */
    private final String mPageName = "SettingMyBankCardActivity";
    private Context mContext;
    private LinearLayout base_title_left;//返回事件
    private TextView base_title_mid;

    private ListView listView;
    private MyBankCardAdapter adapter;//银行卡适配器
    /**
     * The adapter and getBankCard share this one list object. The response is copied into it
     * rather than replacing it, so the adapter keeps pointing at the live data.
     */
    private List<BankCardEntity.bankDataEntity> dataentity = new ArrayList<>();//已经添加的银行卡
    private List<BankCardEntity> listdata;//下方添加的银行卡
    RefreshableView refreshableView;

    @Override
    protected int getlayout() {
        // mContext is set here, and initView, initData and getBankCard all read it, so they depend
        // on getlayout having run before them.
        mContext = this;
        PushAgent mPushAgent  = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        return R.layout.activity_mybankcard;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);

        listView = (ListView) findViewById(R.id.bankcard_list);
        // The adapter starts with the empty shared list, and rows appear only after getBankCard
        // succeeds.
        adapter = new MyBankCardAdapter(mContext, dataentity);
        listdata = new ArrayList<>();

        listView.setAdapter(adapter);

        /**
         * 实现下拉刷新ListView
         */
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only waits one second and then closes the refresh indicator.
                // It does not call getBankCard, so the cards shown stay as last loaded.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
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

        // With no network the request is never sent, and the list stays empty apart from the
        // toast.
        if (NetWorkUtils.getNetworkState(mContext)) {
            getBankCard();
        } else {
            Toast.makeText(this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);

        base_title_mid.setText("我的银行卡");
        base_title_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_title_left://返回
               finish();
                break;

        }
    }

    /**
     * 添加的银行卡，获取数据
     */
    private void getBankCard(){
        String userId = SharedUtil.getString(mContext, "userId");
        String token = SharedUtil.getString(mContext, "token");
        // shopId is sent as its decimal text, so for example 12 becomes "12".
        int shopId = SharedUtil.getInt(mContext, "shopId");
        Log.e("tag","门店id="+shopId);

        RequestParams params = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.BankList);
        Map<String,String> bMap = new HashMap<>();
        bMap.put("userId",userId);
        bMap.put("token",token);
        bMap.put("shopId",shopId+"");
        try {
            // This runs on bMap before its entries are copied into the request, so whatever it
            // leaves in the map is what gets sent. Its return value is not used. An encoding
            // failure is only logged, and the request still goes out with the map as it is.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (String key : bMap.keySet()) {
            params.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag","银行卡的params="+params.getUri());

        x.http().post(params, new Callback.ProgressCallback<String>() {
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
                // An empty body is reported as a network problem. A body that parses to null skips
                // every branch without any message.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BankCardEntity bankCardEntity = gson.fromJson(result, BankCardEntity.class);
                    Log.e("tag","请求的信息="+bankCardEntity);
                    if (bankCardEntity!=null) {
                        String msg = bankCardEntity.getMsg();
                        String code = bankCardEntity.getCode();

                        // Code "1" replaces the list and "0" shows the server message. Any other
                        // code, including a missing one, opens login with FLAG_ACTIVITY_CLEAR_TOP.
                        if ("1".equals(code)) {
                            List<BankCardEntity.bankDataEntity> datatemplist = bankCardEntity.getData();
                            // A success with no data array leaves the previous cards on screen
                            // instead of clearing them.
                            if(datatemplist!=null) {
                                dataentity.clear();
                                dataentity.addAll(datatemplist);
                                // This passes back the same list the adapter already holds, then
                                // notifies so the ListView redraws its rows.
                                adapter.setDatas(dataentity);
                                adapter.notifyDataSetChanged();
                            }


                        } else if ("0".equals(code)) {
                            Toast.makeText(SettingMyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else{
                            Intent bankIntent = new Intent(SettingMyBankCardActivity.this, LoginActivity.class);
                            bankIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(bankIntent);
                        }
                    }

                } else {
                    Toast.makeText(SettingMyBankCardActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request shows a toast, and the list keeps its last contents.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SettingMyBankCardActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
