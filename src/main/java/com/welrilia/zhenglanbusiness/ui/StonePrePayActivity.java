/*
 * Shows the shop's remaining prepayment together with two record lists, prepayments and withdrawal
 * requests, as two fragment pages in a ViewPager. The two tab labels and the pager are kept in
 * step both ways: tapping a label selects it and moves the pager, and swiping updates which label
 * is selected. The top-up button posts the stored userId, token and shopId to the ChargePay
 * endpoint and returns to HomeActivity on a success code. The request button opens
 * StonePreRequestActivity. The remaining amount is not fetched here; it is taken from the
 * launching Intent's leftPay extra.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.adapter.StonePreAdapter;
import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.fragment.prePayFragment.preDrawFragment;
import com.welrilia.zhenglanbusiness.fragment.prePayFragment.prepayFragment;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.Params;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 
 * 预付款Activity
 */
public class StonePrePayActivity extends FragmentActivity implements View.OnClickListener {

	private Context mContext;
	private LinearLayout base_title_left;
	private TextView base_title_mid;
	private TextView prepay_leftpay_money;
	private TextView full_prepay_tv;
	private TextView full_request_pay_tv;
	private ViewPager viewPager;
	private TextView stone_prepay_his;
	private TextView stone_getpay_his;
	private StonePreAdapter adapter;
	/**
	 * Holds the two pages in a fixed order; the label listeners and onPageSelected rely on
	 * position 0 being prepayments and position 1 being requests.
	 */
	private List<Fragment> list;
	private final String mPageName = "StonePrePayActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_prepay);
		PushAgent mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.enable();
		
		initView();
		initEvent();
		initData();
	}
	
	public void initView(){
		base_title_left = (LinearLayout) findViewById(R.id.base_title_left);
		base_title_mid = (TextView) findViewById(R.id.base_title_mid);
		prepay_leftpay_money = (TextView) findViewById(R.id.prepay_leftpay_money);
		full_prepay_tv = (TextView) findViewById(R.id.full_prepay_tv);
		full_request_pay_tv = (TextView) findViewById(R.id.full_request_pay_tv);
		viewPager = (ViewPager) findViewById(R.id.stone_prepay_viewpager);
		stone_prepay_his = (TextView) findViewById(R.id.stone_prepay_his);
		stone_getpay_his = (TextView) findViewById(R.id.stone_getpay_his);
		stone_prepay_his.setSelected(true); //默认设置预付款记录被选中
	}

	public void initEvent() {
		base_title_left.setOnClickListener(this);
		full_prepay_tv.setOnClickListener(this);
		full_request_pay_tv.setOnClickListener(this);
		// Each label click sets both selected states explicitly, so exactly one label ends up
		// marked.
		stone_prepay_his.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stone_prepay_his.setSelected(true);
				stone_getpay_his.setSelected(false);
				viewPager.setCurrentItem(0); //ViewPager显示第1页
			}
		});
		stone_getpay_his.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stone_prepay_his.setSelected(false);
				stone_getpay_his.setSelected(true);
				viewPager.setCurrentItem(1);
				
			}
		});
		// Position 0 selects the prepayment label and any other position selects the request
		// label. setCurrentItem from a label tap also fires this callback when the page changes,
		// so the same states get set a second time.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				boolean showGroup = position == 0;
				stone_prepay_his.setSelected(showGroup); //滑动到第一页则选中预付款记录，反之选中请款记录
				stone_getpay_his.setSelected(!showGroup);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	public void initData(){
		//剩余金额
		String leftPay = getIntent().getStringExtra("leftPay");
		// The amount is shown as received, with ￥ in front and no reformatting, so "100.00"
		// displays as ￥100.00. If the extra is absent, getStringExtra gives null, which the
		// concatenation renders as "null".
		prepay_leftpay_money.setText("￥"+leftPay);
		//预付款和请款的fragment
		list = new ArrayList<Fragment>();
		//初始化fragment
		list.add(new prepayFragment());
		// Adding the fragments in this order fixes their page positions: prepayFragment at 0 and
		// preDrawFragment at 1.
		list.add(new preDrawFragment());
		adapter = new StonePreAdapter(getSupportFragmentManager(), list);
		// StonePreAdapter receives the fragment list together with the support fragment manager,
		// so the pages are attached as support fragments of this activity.
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面("StonePrePayActivity"为页面名称，可自定义)
		MobclickAgent.onResume(mContext);
		base_title_left.setVisibility(View.VISIBLE);
		base_title_mid.setText("预付款");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onClick(View v) {
		// The three ids here are the three views given this activity as their listener in
		// initEvent. The two history labels have their own listeners instead.
		switch (v.getId()) {
		case R.id.full_prepay_tv://补款预付款
			chargePay();
			break;
			
		case R.id.full_request_pay_tv://请款
			Intent intent = new Intent(mContext, StonePreRequestActivity.class);
			startActivity(intent);
			break;

		case R.id.base_title_left:
			finish();//销毁当前Activity
			break;
		}
	}

	/**
	 * Sends the top-up request with the same stored credentials and the same Params.getParams step
	 * as the message-list request. No dialog is shown while it runs, and the outcome appears only
	 * as a toast.
	 */
	private void chargePay(){
		String userId = SharedUtil.getString(mContext, "userId");
		String token = SharedUtil.getString(mContext, "token");
		int shopId = SharedUtil.getInt(mContext, "shopId");
		RequestParams requestParams = new RequestParams(HttpUrl.HttpUrlService + HttpUrl.ChargePay);
		Map<String, String> bMap = new HashMap<String, String>();
		bMap.put("userId", userId);
		bMap.put("token", token);
		bMap.put("shopId", "" + shopId);
		try {
			// If this throws UnsupportedEncodingException, the trace is printed and the request is
			// still sent with the map as it then stands.
			Params.getParams(bMap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (String key : bMap.keySet()) {
			requestParams.addBodyParameter(key, bMap.get(key));
		}
		Log.e("tag", "补满预付款的params="+requestParams.getUri());
		//开启线程，进行联网请求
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
				// An empty reply body gives no feedback at all.
				if (!TextUtils.isEmpty(result)){
					try {
						// getString throws JSONException when code or msg is missing. That case,
						// like a body that is not JSON, is only logged.
						JSONObject json = new JSONObject(result);
						String code = json.getString("code");
						String msg = json.getString("msg");
						// On code "1" the server message is toasted and HomeActivity is started
						// with FLAG_ACTIVITY_CLEAR_TOP. If HomeActivity is already in the task,
						// this screen and any others above it are closed.
						if ("1".equals(code)){//请求成功
							Toast.makeText(StonePrePayActivity.this, msg, Toast.LENGTH_SHORT).show();
							//回到首页
							Intent intent = new Intent(StonePrePayActivity.this, HomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除首页之上的Activity
							StonePrePayActivity.this.startActivity(intent);
						}else if ("0".equals(code)){//请求失败
							Toast.makeText(StonePrePayActivity.this, msg, Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(StonePrePayActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A request error only shows a toast; the screen stays as it is.
				Toast.makeText(StonePrePayActivity.this, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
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
