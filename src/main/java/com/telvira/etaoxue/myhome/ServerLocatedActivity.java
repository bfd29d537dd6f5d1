/*
 * Presents two choices, agency and person, and each opens its own activity. The username and pwd
 * extras from the launching intent are forwarded to whichever activity is opened. The click
 * handlers are attached only when both extras are non-empty; otherwise tapping either view does
 * nothing. A static field gives other code access to the live instance while it exists.
 */
package com.telvira.etaoxue.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;

public class ServerLocatedActivity extends BaseActivity {
	/**
	 * Set in onCreate to the most recently created instance, and cleared when that instance is
	 * destroyed.
	 */
	public static ServerLocatedActivity instance;

	private TextView title;// 标题
	private View agency,person;

	private String username;
	private String pwd;
	private Preferences pref = new Preferences(context);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_server_located);
		title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.server_located));

		agency = findViewById(R.id.agency);
		person = findViewById(R.id.person);
		Intent i = getIntent();
		username = i.getStringExtra("username");
		pwd = i.getStringExtra("pwd");
		// Both credentials must be present, or neither option becomes clickable.
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(pwd)){

			agency.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the same username and pwd on unchanged.
					Intent i = new Intent(context, AgencyLocatedActivity.class);
					i.putExtra("username", username);
					i.putExtra("pwd", pwd);
					startActivity(i);
				}
			});
			person.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PersonLocatedActivity.class);
					i.putExtra("username", username);
					i.putExtra("pwd", pwd);
					startActivity(i);
				}
			});
		}
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here. An older instance destroyed after a
		// newer one was created leaves the newer reference in place.
		if (instance == this) {
			instance = null;
		}
	}
}
