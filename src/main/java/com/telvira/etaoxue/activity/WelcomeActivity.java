/*
 * Shown on first launch; its enter button records "isFirst" as false, opens the login screen and
 * finishes itself so Back does not return here.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

/**
 * 首次启动的欢迎界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 以后启动不再显示欢迎界面
				new Preferences(WelcomeActivity.this).save("isFirst", false);
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
