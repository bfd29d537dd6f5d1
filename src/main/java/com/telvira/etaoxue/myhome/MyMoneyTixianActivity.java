/*
 * A withdrawal form with fields for amount, account number and account holder name. The account
 * number and name are stored in Preferences under keys prefixed with the saved username. They are
 * restored in onCreate and written back in onStop, so each user's last entries survive between
 * visits. Submitting checks that no field is empty and then asks for confirmation. Only after
 * confirming does getTixian send the POST: status 2000 closes the screen, and any other status
 * shows a toast. onResume and onPause both read the "maxmoney" extra and close the screen when it
 * is missing.
 */
package com.telvira.etaoxue.myhome;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.view.customerview.CustomDialog;

public class MyMoneyTixianActivity extends BaseActivity implements View.OnClickListener {

	private EditText get_money, get_number, get_name;
	/**
	 * Prefix for this user's saved form keys.
	 */
	private String user;
	private Button Mzhifubao_commit;
	/**
	 * Holds -1 when the launching intent carries no "maxmoney" extra; otherwise the value is only
	 * shown as the amount hint.
	 */
	public double maxMoney;
	private Preferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifutixian);
		title.setText("申请提现");
		get_money = (EditText) findViewById(R.id.get_money);
		get_number = (EditText) findViewById(R.id.zhifubao_number);
		get_name = (EditText) findViewById(R.id.zhifubao_name);
		Mzhifubao_commit = (Button) findViewById(R.id.zhifubao_commit);
		btn_text.setVisibility(View.VISIBLE);
		btn_text.setText("提现记录");
		btn_text.setOnClickListener(this);
		Mzhifubao_commit.setOnClickListener(this);
		pref = new Preferences(context);
		user = pref.get("username");
		// Each key joins the username with a suffix, so different users on one device keep
		// separate saved values.
		String content = pref.get(user + "number_content");
		String contentname = pref.get(user + "name_content");
		get_number.setText(content);
		get_name.setText(contentname);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves whatever text is present when the screen stops, even if no withdrawal was sent.
		pref.save(user + "number_content", get_number.getText().toString());
		pref.save(user + "name_content", get_name.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao_commit:
			commit();

			break;
		case R.id.btn_text:
			Intent i = new Intent(this, Money_RecordActivity.class);
			startActivity(i);
			break;
		}

	}

	public void commit() {
		String getMoney = get_money.getText().toString();
		String getNumber = get_number.getText().toString();
		String getName = get_name.getText().toString();
		// Fields are checked in order, and the first empty one produces a toast and stops. The
		// amount is not parsed or compared with maxMoney here.
		if (TextUtils.isEmpty(getMoney)) {
			Toast.makeText(context, "请输入金额", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(getNumber)) {
			Toast.makeText(context, "请输入账号", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(getName)) {
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_LONG).show();
		} else {
			// The request is sent only from the dialog's confirm button.
			showSeivceDialog();
		}

	}

	public void getTixian() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean success, String response) {
				if (success) {
					try {
						BaseBean result = com.alibaba.fastjson.JSON.parseObject(response, BaseBean.class);
						if (result.status == 2000) {
							Toast.makeText(context, "提现成功", Toast.LENGTH_SHORT).show();
							MyMoneyTixianActivity.this.finish();
						} else {
							// The greedy pattern matches from the first '(' to the last ')'. For
							// example, "error (code 5) (retry)" yields "(code 5) (retry)". With no
							// parentheses, str stays empty and the toast shows only the failure
							// text.
							Pattern re = Pattern.compile("\\(.*\\)", Pattern.CASE_INSENSITIVE);
							String str = "";
							Matcher m = re.matcher(result.description);
							if (m.find()) {
								str = m.group(0);
							}
							Toast.makeText(context, "提现失败" + str, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Also reached when the description is null, because Pattern.matcher
						// throws on a null input.
						Toast.makeText(context, "提现失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A transport failure is only logged; the user sees no message and the form
					// stays open.
					Log.d("test", "发送失败");
				}
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId") + "");
		// The amount is sent as the raw typed text, read again from the fields at send time.
		params.addBodyParameter("money", get_money.getText().toString());
		params.addBodyParameter("income_account", get_number.getText().toString());
		params.addBodyParameter("income_account_user_name", get_name.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.Tixian, params, callback);
	}

	public void showSeivceDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("提现期限：3日内为你处理");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getTixian();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The -1 default marks a missing extra, and the screen then closes itself.
		maxMoney = getIntent().getDoubleExtra("maxmoney", -1);
		if (maxMoney == -1) {
			finish();
		} else {
			get_money.setHint("最大金额:" + maxMoney);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Repeats the onResume check when the screen pauses.
		maxMoney = getIntent().getDoubleExtra("maxmoney", -1);
		if (maxMoney == -1) {
			finish();
		} else {
			get_money.setHint("最大金额:" + maxMoney);
		}
	}
}
