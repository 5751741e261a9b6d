/*
 * Lists the stored shop's orders with status "2" in pages of 20 and opens StoneBillInfoActivity
 * with the order id of a tapped row. initViews wires load-more and pull-to-refresh. initData reads
 * the login values from SharedUtil, binds the adapter and requests page 1. Each onLoad call
 * requests the next page two seconds later. getListData passes the parameter map through
 * Params.getParams, sends a GET, and on success appends the rows to resultBeanList, the list the
 * adapter shows and the click handler indexes. The page field is the only paging state: onLoad
 * moves it forward and onError moves it back.
 */
package com.welrilia.zhenglanbusiness.fragment.payManageFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.StoneMsgAdapter;
import com.welrilia.zhenglanbusiness.common.BaseFragment;
import com.welrilia.zhenglanbusiness.entity.OrderListEntity;
import com.welrilia.zhenglanbusiness.ui.StoneBillInfoActivity;
import com.welrilia.zhenglanbusiness.uploadmore.LoadListView;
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
 * 清单待付分类中已付款的fragment
 */
public class StoneMsgSuccessPayFragment extends BaseFragment implements LoadListView.IloadInterface {

    /**
     * Assigned in getLayout from getActivity(); initData, every toast and both analytics calls
     * read it.
     */
    private Context mContext;
    /**
     * userId, token and shopId come from SharedUtil in initData and are sent with each list
     * request.
     */
    private String userId;
    private String token;
    private int shopId;
    private boolean init;//切换fragment的状态
    LoadListView loadListView;
    private ImageView empty_iv;//空布局
    private TextView loading_tv;
    /**
     * All rows received so far, in arrival order; a click at position n opens the order at index n
     * of this list.
     */
    private List<OrderListEntity.DataBean.ResultBean> resultBeanList = new ArrayList<>();
    private StoneMsgAdapter adapter;
    private float childY = 0;
    RefreshableView refreshableView;
    /**
     * Page counter for load-more. It starts at 1, which initData requests, and steps back after a
     * failed request.
     */
    private int page = 1;
    /**
     * Number of rows asked for per page, sent as the rows parameter.
     */
    private int rows = 20;

    @Override
    public int getLayout() {
        // Apart from the layout id, this records the host activity in mContext and sets init.
        mContext = getActivity();
        init = true;
        return R.layout.fragment_prepay_listview;
    }

    @Override
    public void initViews() {
        loadListView = (LoadListView) root.findViewById(R.id.container_listView);
        // Hooks this fragment in as the list view's IloadInterface, the route by which onLoad is
        // reached.
        loadListView.setInterface(this);
        loading_tv = (TextView) root.findViewById(R.id.loading_tv);
        empty_iv = (ImageView) root.findViewById(R.id.empty_iv);
        refreshableView = (RefreshableView) root.findViewById(R.id.refreshable_view);
        // The refresh listener waits one second and calls finishRefreshing; the shown list and
        // page stay as they were.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {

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
    public void initEvents() {
        loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The id goes out as text under the key "oderId", spelled that way, so
                // StoneBillInfoActivity has to read that key.
                bundle.putString("oderId", resultBeanList.get(position).getOderId() + "");
                Intent intent = new Intent(getActivity(), StoneBillInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        userId = SharedUtil.getString(mContext, "userId");
        token = SharedUtil.getString(mContext, "token");
        shopId = SharedUtil.getInt(mContext, "shopId");
        // One adapter over resultBeanList serves every page, since getListData appends to that
        // same list.
        adapter = new StoneMsgAdapter(getActivity(), resultBeanList);
        loadListView.setEmptyView(empty_iv);
        loadListView.setAdapter(adapter);
        // Offline, the user gets a toast and no request; online, page 1 is requested, the same
        // value page starts at.
        if (NetWorkUtils.getNetworkState(mContext)) {
            getListData(1);
        } else {
            Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent, paired with onPause below.
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onLoad() {

        // After two seconds on the calling thread's looper, page goes up by one and that page is
        // requested: 1 becomes 2 on the first load, then 3.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                page++;
                getListData(page);
                // This runs right after the request is sent; the reply is handled later in the
                // callback.
                loadListView.loadComplete();
            }

        }, 2000);

    }

    /**
     * The parameter named page shadows the field, so the callback below sees the page this call
     * asked for.
     */
    private void getListData(int page) {
        RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.OrderList);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("userId", userId);
        bMap.put("token", token);
        // Only this status value differs from the other tabs, which send "" and "1".
        bMap.put("status", "2");

        bMap.put("shopId", shopId + "");
        bMap.put("page",page+ "");
        bMap.put("rows", rows + "");
        //生成时间戳sign
        try {
            // Called before the map is copied into the request, so whatever it puts into bMap is
            // sent; an encoding exception is printed and the request proceeds.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key : bMap.keySet()) {
            requestParams.addBodyParameter(key, bMap.get(key));
        }
        Log.e("tag", "账单管理的params=" + requestParams.getUri());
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
            public void onSuccess(String s) {

                // An empty body shows the network toast without stepping page back.
                if (!TextUtils.isEmpty(s)) {
                    OrderListEntity stoneMsgEntity = new Gson().fromJson(s, OrderListEntity.class);
                    // A reply without data, such as an expired login, shows the server's msg.
                    if (stoneMsgEntity != null && stoneMsgEntity.getData() == null) {
                        Toast.makeText(mContext, stoneMsgEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (stoneMsgEntity != null) {
                        List<OrderListEntity.DataBean.ResultBean> result = stoneMsgEntity.getData().getResult();
                        Log.e("tag", "请求的列表的result1=" + result);

                        if (result != null) {

                            // New rows go after the earlier ones; an empty, non-null result leaves
                            // the list as it was, with no message.
                            resultBeanList.addAll(result);
                            adapter.setData(resultBeanList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // When the result is null, the hint text changes and empty_iv is made
                            // visible.
                            loading_tv.setText("暂时没有更多数据了");
                            empty_iv.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                }

            }

            // An error shows a toast and steps the counter back to the page before the failed
            // one, so the next load asks for the failed page again. A cancel shows nothing.
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
                // With page being the requested value, a failure on page 4 leaves the counter at
                // 3, and the next onLoad asks for 4 again.
                StoneMsgSuccessPayFragment.this.page = page - 1;
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


}
