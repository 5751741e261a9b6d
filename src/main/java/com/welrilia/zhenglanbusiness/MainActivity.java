/*
 * Splash screen that shows nothing of its own for two seconds and then opens the home screen.
 * onCreate starts a countdown without setting any layout, so until it ends only the window
 * background is visible. When it finishes, the layout is set, the welcome image is shown
 * full-size, the home activity is started and this one finishes. The timer field is cleared once
 * the countdown ends, so onDestroy cancels it only if the activity is destroyed within the two
 * seconds, and then the home screen is not opened.
 */
package com.welrilia.zhenglanbusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.welrilia.zhenglanbusiness.common.HomeActivity;

/**
 * 启动页
 */
public class MainActivity extends Activity {
	/** 倒计时 */
	private CountDownTimer countDownTimer;
	/** 显示图片 */
	private ImageView main_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs 2000 ms in total with a 1000 ms interval; onTick is empty, so only onFinish has an
		// effect.
		countDownTimer = new CountDownTimer(2000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				setContentView(R.layout.activity_main);

				// initView has to run first because initEvent uses main_img, which stays null
				// until findViewById fills it.
				initView();
				initEvent();
				initData();

				countDownTimer = null;
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		super.onDestroy();
	}

	private void initView() {
		main_img = (ImageView) findViewById(R.id.main_img);
	}

	private void initEvent() {
		main_img.setImageResource(R.mipmap.welcome);
		main_img.setVisibility(View.VISIBLE);
		main_img.setScaleType(ImageView.ScaleType.FIT_XY);

		startActivity(new Intent(MainActivity.this, HomeActivity.class));

		this.finish();
	}

	private void initData() {

	}

	/**
	 * 判断是否第一次打开本应用
	 */
	private boolean isFirstUsed() {
		// Reads the "flag" boolean from the private "firstused" preferences; if it was never
		// written, the default true is returned.
		return getSharedPreferences("firstused", Context.MODE_PRIVATE).getBoolean("flag", true);
	}
}
