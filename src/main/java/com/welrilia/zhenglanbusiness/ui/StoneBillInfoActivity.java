/*
 * Shows one account-flow order and lets the merchant accept or refuse its refund. initData reads
 * the stored user id and token and the order id passed in the intent. onResume then checks the
 * network and calls getBillInfo, which fills the text views, keeps the payer name and reveals the
 * refund buttons when the order is in the refund-requested state. Each refund button opens a
 * confirmation dialog whose confirm action calls treatRefund with 1 or 0. A successful refund
 * response opens StoneMsgPayActivity and closes this screen. The details are requested again on
 * every resume.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

/**
 * 账户资金流动-账单详情
 *
 */
public class StoneBillInfoActivity extends BaseActivity implements View.OnClickListener{

    private final String mPageName = "StoneBillInfoActivity";
    private Context mContext;
    private LinearLayout base_title_left;
    private TextView base_title_mid;

    /**
     * These views are filled only by getBillInfo, and they keep their layout text until a
     * successful response arrives.
     */
    private TextView bill_info_name,bill_info_money,bill_info_status,bill_info_paystatus,bill_info_paytime,bill_info_paynumber ;
    private Button agree_exit_btn,disagree_exit_btn;
    /**
     * This is the order id from the launching intent's "oderId" extra, sent as "orderId" in both
     * requests. If the extra is absent it stays null.
     */
    private String oderId;

    /**
     * It is shown only when a loaded order has status "2", and nothing in this class hides it
     * again.
     */
    private LinearLayout exitmoney_btn;//处理退款的布局，是同意还是拒绝
    /**
     * name is set only by a successful getBillInfo response and is used in the accept-refund
     * dialog text.
     */
    private String userId,token,name;
    @Override
    protected int getlayout() {
        // mContext is set here because the dialogs, the shared preference reads and the analytics
        // calls all use it.
        mContext=this;
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();

        return R.layout.activity_stone_bill_info;
    }

    @Override
    protected void initView() {
        base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
        base_title_mid = (TextView) findViewById(R.id.base_title_mid);

        bill_info_name = (TextView) findViewById(R.id.bill_info_name);
        bill_info_money = (TextView) findViewById(R.id.bill_info_money);
        bill_info_status = (TextView) findViewById(R.id.bill_info_status);
        bill_info_paystatus = (TextView) findViewById(R.id.bill_info_paystatus);
        bill_info_paytime = (TextView) findViewById(R.id.bill_info_paytime);
        bill_info_paynumber = (TextView) findViewById(R.id.bill_info_paynumber);

        agree_exit_btn = (Button) findViewById(R.id.agree_exit_btn);
        disagree_exit_btn = (Button) findViewById(R.id.disagree_exit_btn);

        exitmoney_btn = (LinearLayout) findViewById(R.id.exitmoney_btn);
        

    }

    @Override
    protected void initEvent() {
        base_title_left.setOnClickListener(this);

        agree_exit_btn.setOnClickListener(this);
        disagree_exit_btn.setOnClickListener(this);

        base_title_mid.setText("账单详情");
    }

    @Override
    protected void initData() {
        // getBillInfo and treatRefund both read these fields.
        userId = SharedUtil.getString(mContext, "userId");
        token = SharedUtil.getString(mContext, "token");

        oderId = getIntent().getStringExtra("oderId");


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);

        // Reloading on every resume means the details follow the server each time the screen
        // returns to the foreground. With no network nothing is requested, and the views keep
        // their previous contents.
        if(NetWorkUtils.getNetworkState(mContext)){
            getBillInfo();
        }else{
            Toast.makeText(this,"网络异常，请检查网络信息",Toast.LENGTH_SHORT).show();
        }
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
            case R.id.base_title_left:
                finish();
                break;
            // Accepting goes through a confirmation dialog, and only its confirm button sends the
            // request, with agree set to 1.
            case R.id.agree_exit_btn://同意退款
                AlertDialog.Builder agreeBuilder = new AlertDialog.Builder(mContext);
                        agreeBuilder.setTitle("退款确认");
                        // name holds whatever the last successful details load stored, so this
                        // message depends on getBillInfo having completed.
                        agreeBuilder.setMessage("您将给" + name + "进行退款操作，请确保信息无误，退款操作行为不可逆，请谨慎操作");
                        agreeBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                treatRefund(1);
                            }
                        });
                        agreeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        agreeBuilder.show();
                break;

            // Refusing also needs confirmation, and its confirm button sends agree set to 0.
            case R.id.disagree_exit_btn://拒绝退款
                AlertDialog.Builder refuseBuilder = new AlertDialog.Builder(mContext);
                refuseBuilder.setTitle("拒绝退款");
                refuseBuilder.setMessage("是否拒绝该笔退款申请？");
                refuseBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        treatRefund(0);
                    }
                });
                refuseBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                refuseBuilder.show();
                break;
        }
    }


    /**
     * 账户流水-获取账单详情
     */
    public void getBillInfo(){


        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.OrderDetail);
        Map<String,String> bMap = new HashMap<>();
                bMap.put("userId",userId);
                bMap.put("token",token);
                bMap.put("orderId",oderId);
        try {
            // This runs on bMap before its entries become body parameters, so the map as it leaves
            // this call is what is sent. An encoding failure is only logged, and the request still
            // goes out.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }

        Log.e("tag","请求订单详情的params="+requestParams.getUri());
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
                Log.e("tag","订单详情的result="+result);

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when a key is missing. A response without
                        // code, msg or data therefore lands in the catch below and none of the
                        // branches run, not even the code "0" toast.
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // data is read as text and parsed again below. For an object value,
                        // getString returns its serialized JSON.
                        String data = jsonObject.getString("data");
                        if("1".equals(code)){

                            JSONObject json = new JSONObject(data);
                            //流水-名称
                            name = json.getString("name");
                            bill_info_name.setText(name);
                            //流水-金额
                            bill_info_money.setText("+"+json.getString("amount"));
                            //流水-支付方式
                            bill_info_paystatus.setText("付款方式    "+json.getString("payType"));
                            //流水-支付时间
                            bill_info_paytime.setText("订单时间    "+json.getString("time"));
                            //流水-订单号
                            bill_info_paynumber.setText("订单编号    "+json.getString("orderNo"));

                            //流水-状态 0：待支付 1：交易成功 2：退款申请 3：同意退款 4：拒绝退款 5：退款完成 6：已关闭
                            String status = json.getString("status");
                            // Any status outside "0" to "6" leaves the status text unchanged.
                            if("0".equals(status)){
                                bill_info_status.setText("待支付");
                            }else if("1".equals(status)){
                                bill_info_status.setText("交易成功");
                            }else if("2".equals(status)){
                                bill_info_status.setText("退款申请");
                                exitmoney_btn.setVisibility(View.VISIBLE);//可以操作退款
                            }else if("3".equals(status)){
                                bill_info_status.setText("同意退款");
                            }else if("4".equals(status)){
                                bill_info_status.setText("拒绝退款");
                            }else if("5".equals(status)){
                                bill_info_status.setText("退款完成");
                            }else if("6".equals(status)){
                                bill_info_status.setText("已关闭");
                            }

                        }else if("0".equals(code)){
                            Toast.makeText(StoneBillInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }else{
                            Intent billIntent = new Intent(StoneBillInfoActivity.this, LoginActivity.class);
                            billIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(billIntent);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // An empty body is reported as no more data, not as a network error.
                    Toast.makeText(StoneBillInfoActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(StoneBillInfoActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 处理退款   0：拒绝退款，1：同意退款
     */
    private void treatRefund(int agree){

        // agree is sent as text, "1" or "0", matching the dialog that was confirmed. This method
        // does not check the value.
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.RefundTreat);
        Map<String,String> bMap = new HashMap<>();
        bMap.put("userId",userId);
        bMap.put("token",token);
        bMap.put("orderId",oderId);
        bMap.put("agree",agree+"");

        try {
            // This prepares the map the same way as getBillInfo before its entries are copied into
            // the POST body.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag","处理退款的params="+requestParams.getUri());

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
                Log.e("tag","处理退款的result="+result);
                // An empty body shows a no-data toast. The user stays on this screen with the
                // refund buttons still visible.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        String msg = json.getString("msg");

                        // Code "1" shows the server message, moves to StoneMsgPayActivity and closes
                        // this screen. Code "0" only shows the message. Code "1000" opens login
                        // without clearing the stack, and any other code shows nothing.
                        if("1".equals(code)){
                            Toast.makeText(StoneBillInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                            Intent billinfointent = new Intent(StoneBillInfoActivity.this,StoneMsgPayActivity.class);
                            startActivity(billinfointent);
                            // finish removes this screen from the stack, so going back from
                            // StoneMsgPayActivity skips the already handled order.
                            finish();
                        }else if("0".equals(code)){
                            Toast.makeText(StoneBillInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }else if("1000".equals(code)){
                            Intent loginIntent = new Intent(StoneBillInfoActivity.this,LoginActivity.class);
                            startActivity(loginIntent);

                        }


                    } catch (JSONException e) {
                        // Malformed JSON, or a missing code or msg, is only logged, and the user
                        // sees no feedback.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(StoneBillInfoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the user on this screen with a toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(StoneBillInfoActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
