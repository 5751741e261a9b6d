/*
 * Shows a store owner's dashboard with the store name, open or closed status, logo, prepaid
 * balance and today's earnings, plus tiles that open other screens. Each time the fragment
 * resumes, it checks the network. If the network is up and a userId and token are cached, it shows
 * a progress dialog and calls getStoneMessage. That request's response updates the fields, writes
 * them to SharedUtil and fills the views. Offline, the same cached keys are read back to show the
 * last known values. The click handler and onResume use view fields that initViews assigns, so
 * initViews has to have run before them.
 */
package com.welrilia.zhenglanbusiness.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseFragment;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.ui.StoneCheckMyStoneActivity;
import com.welrilia.zhenglanbusiness.ui.StoneDaySellTotalActivity;
import com.welrilia.zhenglanbusiness.ui.StoneFeedBackActivity;
import com.welrilia.zhenglanbusiness.ui.StoneHelpCenterActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMessageActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMsgCenterActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMsgPayActivity;
import com.welrilia.zhenglanbusiness.ui.StonePayImageActivity;
import com.welrilia.zhenglanbusiness.ui.StonePrePayActivity;
import com.welrilia.zhenglanbusiness.utils.CircleImageView;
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
 * 门店管理界面
 */
public class StoreManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header text views for name, status, prepaid balance and today's earnings; both the network
     * path and the offline path fill all four the same way.
     */
    private TextView store_head_tv;
    private TextView store_head_status_tv;
    private TextView stone_repay_tv;
    private TextView stone_total_sellpay_tv;
    /**
     * Round logo view; an image is loaded into it only when the logo URL is non-empty.
     */
    private CircleImageView circleImageView;
    private LinearLayout stone_getpay_lin;//收石管理
    private LinearLayout stone_getstonemsg_lin;//联系方式
    private LinearLayout stone_paymanage_lin;//我的钱包
    private LinearLayout stone_helpcenter_lin;//帮助中心
    private LinearLayout stone_feedback_lin;//意见反馈
    private LinearLayout stone_msgcenter_lin;//信息中心
    private LinearLayout prepay_money_lin;//预付余额
    private LinearLayout todaysell_total_lin;//今日流水
    private LinearLayout check_mystone_lin;//查看我的石头


    /**
     * Set from getActivity() inside getLayout and used for every SharedUtil read or write, toast
     * and intent in this class.
     */
    private Context mContext;

    /**
     * Holds the response's msg text; for code "0" it is shown as a toast.
     */
    private String msg;
    private String name;
    /**
     * Cached under "codestatus" after each successful fetch.
     */
    private String codestatus;//用于生成二维码的字段
    private String totalDraw;//我的累计提现
    private String leftDraw;//我的最新余额
    /**
     * Kept as the server's string rather than a number, so it is displayed and forwarded exactly
     * as received.
     */
    private String leftReapy;//最新收石预付款的余额

    /**
     * Shop id from the last successful fetch. The offline branch does not read "shopId" back, so
     * offline this keeps whatever the last fetch in this instance set, or 0.
     */
    private int id;

    /**
     * Created lazily on the first online resume and reused afterwards; onSuccess and onError
     * dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Attaches an empty Bundle, so the fragment reads no arguments.
     */
    public static StoreManageFragment newInstance() {
        StoreManageFragment storeManageFragment = new StoreManageFragment();
        Bundle bundle = new Bundle();
        storeManageFragment.setArguments(bundle);
        return storeManageFragment;

    }

    @Override
    public int getLayout() {
        // Besides returning the layout, this captures the hosting activity into mContext for later
        // use.
        mContext = getActivity();
        return R.layout.fragment_stroemanage;
    }

    @Override
    public void initViews() {
        store_head_tv = (TextView) root.findViewById(R.id.store_head_tv);
        store_head_status_tv = (TextView) root.findViewById(R.id.store_head_status_tv);
        stone_repay_tv = (TextView) root.findViewById(R.id.stone_repay_tv);
        stone_total_sellpay_tv = (TextView) root.findViewById(R.id.stone_total_sellpay_tv);
        circleImageView = (CircleImageView) root.findViewById(R.id.store_head_iv);
        stone_getpay_lin = (LinearLayout) root.findViewById(R.id.stone_getpay_lin);
        stone_getstonemsg_lin = (LinearLayout) root.findViewById(R.id.stone_getstonemsg_lin);
        stone_paymanage_lin = (LinearLayout) root.findViewById(R.id.stone_paymanage_lin);
        stone_helpcenter_lin = (LinearLayout) root.findViewById(R.id.stone_helpcenter_lin);
        stone_feedback_lin = (LinearLayout) root.findViewById(R.id.stone_feedback_lin);
        stone_msgcenter_lin = (LinearLayout) root.findViewById(R.id.stone_msgcenter_lin);
        prepay_money_lin = (LinearLayout) root.findViewById(R.id.prepay_money_lin);
        todaysell_total_lin = (LinearLayout)root.findViewById(R.id.todaysell_total_lin);
        check_mystone_lin = (LinearLayout)root.findViewById(R.id.check_mystone_lin);
    }

    /**
     * The today's-earnings text view and the todaysell tile both open the same daily-sales screen.
     */
    @Override
    public void initEvents() {
        stone_getpay_lin.setOnClickListener(this);
        stone_getstonemsg_lin.setOnClickListener(this);
        stone_paymanage_lin.setOnClickListener(this);
        stone_helpcenter_lin.setOnClickListener(this);
        stone_feedback_lin.setOnClickListener(this);
        stone_msgcenter_lin.setOnClickListener(this);
        prepay_money_lin.setOnClickListener(this);
        stone_total_sellpay_tv.setOnClickListener(this);
        check_mystone_lin.setOnClickListener(this);
        todaysell_total_lin.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // The store info is refreshed on every resume, so returning from any screen opened here
        // triggers a new request.
        if(NetWorkUtils.getNetworkState(mContext)){
            //有网络,刷新信息
            String userId = SharedUtil.getString(mContext, "userId");
            String token = SharedUtil.getString(mContext, "token");
            // If either credential is missing, the user is sent to login with CLEAR_TOP instead of
            // making a request.
            if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)){
                if(dialog==null){
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("正在加载");
                }
                // The dialog is shown before the request starts and is dismissed only in onSuccess
                // or onError.
                dialog.show();
                getStoneMessage();
            } else {
                Intent logIntent = new Intent(getActivity(),LoginActivity.class);
                logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logIntent);
            }
        } else {
            // This local name shadows the field, so offline rendering leaves the field name
            // unchanged.
            String name = SharedUtil.getString(mContext, "name");
            // Status is cached as an int and read with the same rule as online.
            int status = SharedUtil.getInt(mContext, "status");
            String logo = SharedUtil.getString(mContext, "logo");
            leftReapy = SharedUtil.getString(mContext, "leftReapy");
            String todayEarn = SharedUtil.getString(mContext,"todayEarn");

            // Concatenating with an empty string makes a missing cached value appear as the text
            // null.
            stone_repay_tv.setText(leftReapy+"");
            stone_total_sellpay_tv.setText(todayEarn+"");
            store_head_tv.setText(name+"");
            // Status 2 means open (营业中); any other number, whether cached or default, shows
            // closed.
            if(status==2){
                store_head_status_tv.setText("营业中");
            } else {
                store_head_status_tv.setText("已关闭");
            }
            if(!TextUtils.isEmpty(logo)){
                ImageLoader.getInstance().displayImage(logo,circleImageView);
            }

            // The cached values are rendered first, then this toast reports the missing network.
            Toast.makeText(mContext,"网络异常，请检查网络信息",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics page session is closed.
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_mystone_lin://查看我的石头
                Intent intentcheck = new Intent(mContext,StoneCheckMyStoneActivity.class);
                // The int id is sent as a string; for example, id 15 becomes "15".
                intentcheck.putExtra("shopCodeId", id + "");
                startActivity(intentcheck);
                break;
            case R.id.prepay_money_lin://预付余额
                Intent intentpre = new Intent(mContext,StonePrePayActivity.class);
                // The leftReapy field is set in onSuccess, and from the cache in the offline branch.
                intentpre.putExtra("leftPay", leftReapy);
                startActivity(intentpre);
                break;
            case R.id.todaysell_total_lin://今日流水
                startActivity(new Intent(mContext,StoneDaySellTotalActivity.class));
                break;
            // The header text view goes to the same activity as the todaysell tile.
            case R.id.stone_total_sellpay_tv ://今日流水
                startActivity(new Intent(mContext,StoneDaySellTotalActivity.class));
                break;
            case R.id.stone_getpay_lin://收石相关操作
                Intent intent = new Intent();
                intent.setClass(mContext, StonePayImageActivity.class);
                startActivity(intent);
                break;
            case R.id.stone_getstonemsg_lin://联系方式
                startActivity(new Intent(mContext,StoneMessageActivity.class));
                break;
            case R.id.stone_paymanage_lin://我的钱包
                startActivity(new Intent(mContext,StoneMsgPayActivity.class));
                break;
            case R.id.stone_helpcenter_lin://帮助中心
                startActivity(new Intent(mContext,StoneHelpCenterActivity.class));
                break;
            case R.id.stone_feedback_lin://意见反馈
                startActivity(new Intent(mContext,StoneFeedBackActivity.class));
                break;
            case R.id.stone_msgcenter_lin://信息中心
                startActivity(new Intent(mContext,StoneMsgCenterActivity.class));
                break;
            default:
                break;
        }
    }

    //获取门店信息--今日流水、预付余额、店铺信息
    public void getStoneMessage(){
        // Credentials are re-read from the cache here rather than passed in from onResume.
        final String token = SharedUtil.getString(mContext, "token");
        final String userId = SharedUtil.getString(mContext, "userId");
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.ShopDefault);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("token", token);
        bMap.put("userId", userId);
        try {
            // The map is copied into the request after this call, so the request carries the map
            // as it stands afterwards. An encoding failure is only printed, and the request is
            // still sent.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each map entry becomes one request parameter.
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "请求默认门店信息的params=" + requestParams);
        // The request is asynchronous. Of the callbacks, only onSuccess and onError act.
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
                Log.e("tag", "默认门店信息的result=" + result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("1".equals(code)) {
                        //有数据,显示数据
                        String data = object.getString("data");
                        msg = object.getString("msg");

                        // The data value is parsed a second time, because getString returns it as
                        // text.
                        JSONObject json = new JSONObject(data);
                        // Every field is read with getString or getInt before any cache write. A
                        // missing key throws before SharedUtil is touched, but id, leftReapy and
                        // name may already be overwritten.
                        id = json.getInt("id");
                        leftReapy = json.getString("leftReapy");
                        String logo = json.getString("logo");
                        name = json.getString("name");
                        int status = json.getInt("status");
                        String todayEarn = json.getString("todayEarn");
                        // Joins the fixed prefix, the server's code and the id with ampersands;
                        // for example, code "A7" and id 15 give "xiaokaihua&A7&15".
                        codestatus = "xiaokaihua&" + json.getString("code") + "&" + id;
                        Log.e("tag","生成二维码的字段为="+codestatus);
                        String totalDraw = json.getString("totalDraw");//我的累计提现
                        String leftDraw = json.getString("leftDraw");//我的最新余额
                        SharedUtil.putInt(mContext, "shopId", id);

                        // leftReapy, todayEarn, name, status and logo are the keys that the
                        // offline branch of onResume reads back. totalDraw, leftDraw, codestatus
                        // and shopId are not read anywhere in this class.
                        SharedUtil.putString(mContext, "totalDraw", totalDraw);
                        SharedUtil.putString(mContext, "leftReapy", leftReapy);
                        SharedUtil.putString(mContext, "leftDraw", leftDraw);
                        SharedUtil.putString(mContext, "todayEarn", todayEarn);
                        SharedUtil.putString(mContext, "codestatus", codestatus);
                        SharedUtil.putString(mContext,"name",name);
                        SharedUtil.putInt(mContext,"status",status);
                        SharedUtil.putString(mContext,"logo",logo);

                        //显示数据
                        stone_repay_tv.setText(leftReapy+"");
                        stone_total_sellpay_tv.setText(todayEarn+"");
                        store_head_tv.setText(name+"");
                        // Uses the same status rule as the offline branch, so both paths label a
                        // store identically.
                        if(status==2){
                            store_head_status_tv.setText("营业中");
                        } else {
                            store_head_status_tv.setText("已关闭");
                        }
                        if(!TextUtils.isEmpty(logo)){
                            ImageLoader.getInstance().displayImage(logo,circleImageView);
                        }

                    } else if ("0".equals(code)) {
                        //没有数据
                        msg = object.optString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        //token失效
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                mContext);
                        builder.setTitle("提示");
                        builder.setMessage("您的账号登录失效，请重新登录");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        });
                        builder.show();
                    }
                    // Reached after every code branch; the catch below dismisses the dialog on
                    // parse failures too.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast and closes the dialog. The views keep
                // whatever they showed before, and the cache is not read.
                Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
