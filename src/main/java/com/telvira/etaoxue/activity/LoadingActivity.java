/*
 * Splash screen: starts the push SDK, then after a two-second delay picks the next screen from
 * stored preferences and finishes itself. A first run goes to WelcomeActivity. Otherwise a saved
 * password hash, written by LoginActivity.saveUser, leads to MainActivity, and its absence leads
 * to LoginActivity.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.igexin.sdk.PushManager;

/**
 * 
 *         欢迎界面
 */
public class LoadingActivity extends Activity {
	private Context context;
	private Preferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_loading);
		// 初始化个推推送
		PushManager.getInstance().initialize(this.getApplicationContext());
		pref = new Preferences(context);
		// The Handler is created on the main thread, so run executes there and can start
		// activities.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				boolean isFirst = pref.getBoolean("isFirst");
				String token = pref.getToken();
				if (TextUtils.isEmpty(token)) {
					// Requested before routing whenever no token is stored, since login and
					// password reset both send it as accessToken.
					MyApplication.instance.getToken();
				}
				if (isFirst) {
					startActivity(new Intent(LoadingActivity.this,
							WelcomeActivity.class));
				} else {
					String pwd = pref.get("userpwd");
					if (TextUtils.isEmpty(pwd)) {
						startActivity(new Intent(LoadingActivity.this,
								LoginActivity.class));
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
					}
				}
				// Finishing in all three branches keeps the splash out of the back stack.
				finish();
			}
		}, 2000);

	}

	boolean isReplace = false;

	protected void onResume() {
		super.onResume();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewStart(this, "LoadingActivity");

	}

	protected void onPause() {
		super.onPause();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewEnd(this, "LoadingActivity");

	}
}
