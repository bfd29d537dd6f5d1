/*
 * Collects feedback text and posts it along with the token, app and OS type, app version and the
 * message type "feedback". The screen finishes only when the server answers status 4000. Otherwise
 * the user sees a toast, or on a transport failure only a log line is written.
 */
package com.telvira.etaoxue.myhome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class AdviceActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		message=(EditText) findViewById(R.id.message);
		title.setText("意见反馈");
		// The shared header button from BaseActivity becomes the submit button and is made visible
		// here.
		btn_text.setText("完成");
		btn_text.setOnClickListener(this);
		btn_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text:
			String ms=message.getText().toString();
			// Empty text is rejected, so advice never sends an empty message; text made only of
			// whitespace still passes this check.
			if(!TextUtils.isEmpty(ms)){
				advice(ms);
			}else{
				Toast.makeText(context, "请填写意见", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
   /**
    * 意见反馈
    * @param ms 意见内容
    */
	public void advice(String ms) {
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
				// 不做操作，不需要进度
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// For this endpoint, 4000 marks success, not the 2000 used by the about-us
						// and version calls; finish closes the screen without any confirmation
						// toast.
						if (data.status == 4000) {

							finish();
						} else {
							Toast.makeText(context, "意见发送失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};
		// 获取SP对象
		Preferences pref = new Preferences(context);
		// 初始化请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// 添加表单数据
		params.addBodyParameter("appType", "trainessOrg");
		params.addBodyParameter("osType", "Andriod");
		try {
			// If the version lookup throws, the version field is left out and the request is still
			// sent.
			params.addBodyParameter("version", getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.addBodyParameter("msgType", "feedback");
		params.addBodyParameter("message", ms);
		// 发送异步请求
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.advice, params,
				callback);
	}
	/**
	 * 获取版本号的方法
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
}
