/*
 * Hosts the two main tabs, each a text label over a shared content area. Both fragments are added
 * once in onCreate, and tab clicks switch between them by hiding one and showing the other, so
 * each keeps its views and state; setTab then recolours the labels to mark the selected one. A
 * non-empty "loginMsg" extra from the launching intent is shown once as a toast.
 */
package com.telvira.etaoxue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.myhome.FragmentMyHome;
import com.telvira.etaoxue.taoxue.FragmentTaoxue;
import com.telvira.etaoxueorg.R;

/**
 * 主界面：淘学、我的 两个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tab_taoxue;
	private TextView tab_myhome;
	private FragmentTaoxue fragmentTaoxue;
	private FragmentMyHome fragmentMyHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tab_taoxue = (TextView) findViewById(R.id.tab_taoxue);
		tab_myhome = (TextView) findViewById(R.id.tab_myhome);
		tab_taoxue.setOnClickListener(this);
		tab_myhome.setOnClickListener(this);

		fragmentTaoxue = new FragmentTaoxue();
		fragmentMyHome = new FragmentMyHome();
		// The "my home" fragment is added hidden so the first screen shows the taoxue tab; setTab
		// below colours the labels to match.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, fragmentTaoxue)
				.add(R.id.main_content, fragmentMyHome)
				.hide(fragmentMyHome).commit();
		setTab(R.id.tab_taoxue);

		String loginMsg = getIntent().getStringExtra("loginMsg");
		if (!TextUtils.isEmpty(loginMsg)) {
			Toast.makeText(this, loginMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_taoxue:
			showFragment(R.id.tab_taoxue);
			break;
		case R.id.tab_myhome:
			showFragment(R.id.tab_myhome);
			break;
		default:
			break;
		}
	}

	/**
	 * Any id other than tab_taoxue selects the "my home" tab; onClick passes only the two tab ids.
	 */
	private void showFragment(int tabId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tabId == R.id.tab_taoxue) {
			ft.hide(fragmentMyHome).show(fragmentTaoxue);
		} else {
			ft.hide(fragmentTaoxue).show(fragmentMyHome);
		}
		ft.commit();
		setTab(tabId);
	}

	/**
	 * Exactly one label gets the selected colour; an id matching neither label leaves both in the
	 * normal colour.
	 */
	private void setTab(int tabId) {
		int on = getResources().getColor(R.color.main_tab_selected);
		int off = getResources().getColor(R.color.main_tab_normal);
		tab_taoxue.setTextColor(tabId == R.id.tab_taoxue ? on : off);
		tab_myhome.setTextColor(tabId == R.id.tab_myhome ? on : off);
	}
}
