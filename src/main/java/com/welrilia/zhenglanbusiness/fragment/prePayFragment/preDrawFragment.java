/*
 * Lists records fetched from the PrePayList endpoint. initData binds a StonePreListAdapter to the
 * list field and calls requestData. requestData posts the stored userId, token and shopId through
 * xUtils and, when the reply's code is "1", refills that same list and notifies the adapter. The
 * scroll listener set in initEvents calls requestData again once the user stops scrolling twice at
 * the bottom with the last row at the same Y. mContext is assigned only in getLayout, so
 * requestData and the toasts depend on getLayout having run before them.
 */
package com.welrilia.zhenglanbusiness.fragment.prePayFragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.StonePreListAdapter;
import com.welrilia.zhenglanbusiness.common.BaseFragment;
import com.welrilia.zhenglanbusiness.entity.StonePreListEntity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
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
 *申请提现记录
 */

public class preDrawFragment extends BaseFragment {
    private StonePreListAdapter adapter;
    private ListView listView;
    private int page=1;
    /**
     * The adapter is built on whatever instance this field holds when initData runs, and onSuccess
     * clears and refills that same instance, so the two must keep pointing at one list object.
     */
    private List<StonePreListEntity.DataBean> list=new ArrayList<>();
    private Context mContext;
    /**
     * Y of the last visible row at the previous idle stop at the bottom; it starts at 0 and is
     * compared by exact equality to detect a second stop in the same place.
     */
    private float childY=0;
    RefreshableView refreshableView;
    private ImageView empty_iv;


    @Override
    public int getLayout() {
        mContext=getActivity();
        return R.layout.fragment_prepay_listview;
    }

    @Override
    public void initViews() {
        listView = (ListView) root.findViewById(R.id.container_listView);
        empty_iv= (ImageView) root.findViewById(R.id.empty_iv);
        // The ListView shows empty_iv by itself whenever the adapter reports no items.
        listView.setEmptyView(empty_iv);
        refreshableView= (RefreshableView) root.findViewById(R.id.refreshable_view);
        //刷新
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Waits one second inside the refresh callback, then closes the refresh
                    // header; no data request is made on refresh.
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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState==SCROLL_STATE_IDLE){//停止滑动了
                    int lastVisiblePosition = view.getLastVisiblePosition();//最后一个item
                    int count = view.getCount();//数据的个数
                    int childCount = view.getChildCount();//可见的item个数
                    // True when the final adapter item is among the visible rows, e.g. 12 items at
                    // positions 0..11 with lastVisiblePosition 11.
                    if(lastVisiblePosition == count - 1){
                        //如果bottom相等,则滑到底部了
                        View childAt = view.getChildAt(childCount - 1);
                        float b = childAt.getY();
                        // The first idle stop at the bottom only records the row's Y (say 640); a
                        // later stop with that row still at 640 shows the toast, bumps page and
                        // requests again, while a different Y just replaces the stored value.
                        if (childY == b) {
                            Toast.makeText(mContext,"暂时无法加载更多的数据",Toast.LENGTH_SHORT).show();
                            page++;
                            //加载更多
                            requestData();
                        }else{
                            childY = b;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        // Replaces the field-initialised list so that the adapter and onSuccess share this fresh
        // instance.
        list=new ArrayList<>();
        adapter=new StonePreListAdapter(list,getActivity());
        listView.setAdapter(adapter);
        requestData();
    }

    private void requestData(){
        String userId= SharedUtil.getString(mContext,"userId");
        String token=SharedUtil.getString(mContext,"token");
        int shopId=SharedUtil.getInt(mContext,"shopId");

        RequestParams params = new RequestParams(HttpUrl.HttpUrlService+HttpUrl.DrawList);
        Map<String, String> bMap = new HashMap<>();
        bMap.put("userId", userId);
        bMap.put("token", token);
        bMap.put("shopId", ""+shopId);
        try {
            // Runs on bMap before the map is copied into the body, so whatever the map holds
            // afterwards is what gets posted; an encoding failure is only printed and the request
            // still goes out.
            Params.getParams(bMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (String key:bMap.keySet()) {
            params.addBodyParameter(key,bMap.get(key));
        }
        Log.e("tag","申请提现记录的params="+params.getUri());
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
                Log.e("tag","申请提现记录的result="+result);
                // Only a parsed reply with code "1" changes the list; any other code, or a null
                // parse result, leaves the list and the empty view as they were.
                StonePreListEntity prePayEntity = new Gson().fromJson(result, StonePreListEntity.class);
                String code = prePayEntity == null ? null : prePayEntity.getCode();
                if ("1".equals(code)){
                    List<StonePreListEntity.DataBean> data = prePayEntity.getData();
                    if (data!=null){
                        // Clearing before adding replaces the rows rather than appending, so each
                        // successful request shows only the newest reply.
                        list.clear();
                        list.addAll(data);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        // A code-"1" reply without a data array forces the empty image visible.
                        empty_iv.setVisibility(View.VISIBLE);
                    }

                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any error passed to onError only shows a toast; the list keeps its current rows.
                Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
