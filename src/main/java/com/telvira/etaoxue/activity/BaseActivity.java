/*
 * Shared base screen that wires a common title bar whenever a subclass sets its layout by resource
 * id. The title bar has a back button that finishes the screen, a read-only title field, a left
 * text and two right image buttons, all exposed as public fields. It also reports page-view start
 * and end to Frontia statistics on resume and pause.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.telvira.etaoxueorg.R;

/**
 * 
 *         Activity基类
 */
public class BaseActivity extends Activity {
	public Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is attached so the lookups find the title-bar views. Subclasses
		// must call setContentView(int) before touching title or context, and the layout must hold
		// btn_back and title_text or the listener and setEnabled calls throw.
		initView();
	}

	public View btn_back;
	public TextView btn_text;
	public TextView btn_left_text;
	public ImageView btn_1, btn_2;
	public EditText title;

	public void initView() {
		context = this;
		btn_back = findViewById(R.id.btn_back);
		btn_text = (TextView) findViewById(R.id.btn_text);
		btn_left_text = (TextView) findViewById(R.id.btn_left_text);
		btn_1 = (ImageView) findViewById(R.id.btn_right1);
		btn_2 = (ImageView) findViewById(R.id.btn_right2);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (EditText) findViewById(R.id.title_text);
		title.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewStart(this, "BaseActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		FrontiaStatistics stat = Frontia.getStatistics();
		stat.pageviewEnd(this, "BaseActivity");
	}
}
