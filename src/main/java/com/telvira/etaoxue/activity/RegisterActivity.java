/*
 * First registration step: checks that a user name and a password were typed, then hands both as
 * the "username" and "pwd" extras to ServerLocatedActivity, where the rest of the registration
 * continues.
 */
package com.telvira.etaoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvira.etaoxue.myhome.ServerLocatedActivity;
import com.telvira.etaoxueorg.R;

/**
 * 注册：填写用户名和密码，再选择入驻类型
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * 注册完成后由入驻界面关闭，界面销毁时清空
	 */
	public static RegisterActivity instance;

	private EditText register_username;
	private EditText register_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_register);
		title.setText("注册");
		register_username = (EditText) findViewById(R.id.register_username);
		register_pwd = (EditText) findViewById(R.id.register_pwd);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = register_username.getText().toString();
				String pwd = register_pwd.getText().toString();
				// The checks run in order, so an empty user name is reported before an empty
				// password; text made only of spaces passes both checks.
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(context, ServerLocatedActivity.class);
					i.putExtra("username", username);
					i.putExtra("pwd", pwd);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer RegisterActivity may already have replaced instance, so it is cleared only while
		// it still points at this one.
		if (instance == this) {
			instance = null;
		}
	}
}
