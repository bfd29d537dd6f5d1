/*
 * Password-reset screen: the user enters a login name, asks for a code by SMS or by voice call,
 * then enters the new password twice. onClick checks the inputs and calls getCheckCode,
 * getVoiceCode or commit. Each of these POSTs form fields with the stored access token through
 * HttpUtils and handles the JSON reply in an ApiRequestCallBack. A successful code request stores
 * the returned smsCheckCode in check_code, while commit sends the code the user typed and closes
 * the screen when the reply status is 4000.
 */
package com.telvira.etaoxue.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.GetSmsResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import utils.view.customerview.CheckCodeButton;

/**
 * 
 *         忘记密码重置密码
 */
public class ForgotPswActivity extends BaseActivity implements View.OnClickListener {
	private EditText login_text;
	private EditText check_code_text;
	private CheckCodeButton get_check_code;
	private EditText password_text;
	private EditText check_psw_text;
	private View btn_commit;
	/**
	 * Separate from the inherited context field; it is set in onCreate and used for every toast
	 * here.
	 */
	private Context context;
	private Preferences pref;
	private ImageView get_voice_code;
	private String check_code;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title on the next line is null until this call has run, because the base class looks it
		// up inside setContentView.
		setContentView(R.layout.activity_forgot_psw);
		context = this;
		title.setText("重置密码");
		pref = new Preferences(context);
		login_text = (EditText) findViewById(R.id.login_text);
		check_code_text = (EditText) findViewById(R.id.check_code_text);
		password_text = (EditText) findViewById(R.id.password_text);
		check_psw_text = (EditText) findViewById(R.id.check_psw_text);
		get_voice_code = (ImageView) findViewById(R.id.get_voice);
		get_check_code = (CheckCodeButton) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
		btn_commit = findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		get_voice_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the login name is checked here; getCheckCode repeats the empty check with its own
		// message.
		case R.id.get_check_code:
			String logintext1 = login_text.getText().toString();
			if (TextUtils.isEmpty(logintext1)) {
				Toast.makeText(context, "请输入你的用户名", Toast.LENGTH_SHORT).show();
			} else {
				getCheckCode();
			}
			break;
		case R.id.btn_commit:
			String logintext = login_text.getText().toString();
			String check_code = check_code_text.getText().toString();
			String pwd = password_text.getText().toString();
			if (TextUtils.isEmpty(logintext)) {
				Toast.makeText(context, "请输入你的登录名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(check_code)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Length is counted in GB18030 bytes, not characters: "abcde" gives 5 bytes
					// and is rejected, while three CJK characters at 2 bytes each give 6 and pass.
					if (password_text.getText().toString().getBytes("GB18030").length < 6) {
						Toast.makeText(context, "密码不能小于6位",
								Toast.LENGTH_SHORT).show();
					} else if (!pwd.equals(check_psw_text.getText().toString())) {
						Toast.makeText(context, "两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
					} else{

							commit();
					
					}
				   
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			
			}
			break;
		case R.id.get_voice:
			String logintext2 = login_text.getText().toString();
			if (TextUtils.isEmpty(logintext2)) {
				Toast.makeText(context, "请输入你的用户名", Toast.LENGTH_SHORT).show();
			} else {
				getVoiceCode();
			}
			break;

		default:
			break;
		}

	}
    /**
     * 获取语音验证码
     */
	public void getVoiceCode() {
		// Repeats the check for direct callers of this public method; onClick has already rejected
		// an empty name.
		if (TextUtils.isEmpty(login_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data = JSON.parseObject(result,
									BaseBean.class);
							System.out.print(result);
							// Only status 2000 takes the success branch; any other status shows
							// the server description, or a fallback message when it is null or
							// empty.
							if (data.status == 2000) {
								Toast.makeText(context, "请接收400-555-0100电话",
										Toast.LENGTH_SHORT).show();
								// The response field is turned back into text with toString and
								// parsed again into GetSmsResponse; if response is null, toString
								// throws and the catch below only prints the stack trace.
								GetSmsResponse Response = JSON.parseObject(
										data.response.toString(),
										GetSmsResponse.class);
								check_code = Response.smsCheckCode;
							} else {
								if (data.description != null
										&& !"".equals(data.description)) {
									Toast.makeText(context, data.description,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "获取验证码失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// Parse failures, including a reply that is not JSON, end here with no
							// message to the user.
							e.printStackTrace();
						}
					} else {
						// A failed request is only logged; the user sees no toast.
						Log.d("test", "发送失败");
					}

				}

				@Override
				public void loading(long total, long current, boolean isUploading) {

				}
			};
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("loginName", login_text.getText()
					.toString());
			// operType UPD_PAWD goes with both code requests; getCheckCode sends the same three
			// fields and differs only in the URL.
			params.addBodyParameter("operType", "UPD_PAWD");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getVoiceCode, params,
					callback);
		}
	}
    /**
     * 获取短信验证码
     */
	public void getCheckCode() {
		if (TextUtils.isEmpty(login_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data = JSON.parseObject(result,
									BaseBean.class);
							System.out.print(result);
							if (data.status == 2000) {
								// Called only when status is 2000, so a rejected request never
								// triggers the button's startGet.
								get_check_code.startGet();
								GetSmsResponse Response = JSON.parseObject(
										data.response.toString(),
										GetSmsResponse.class);
								check_code = Response.smsCheckCode;
							}else{
								if (data.description!=null&&!"".equals(data.description)) {
									Toast.makeText(context, data.description, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Log.d("test", "发送失败");
					}

				}

				@Override
				public void loading(long total, long current, boolean isUploading) {

				}
			};
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("loginName", login_text.getText()
					.toString());
			params.addBodyParameter("operType", "UPD_PAWD");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode, params, callback);
		}
	}
	//提交修改密码
	public void commit(){
		// Sends the login name, the MD5 hash of the new password and the code typed into
		// check_code_text.
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Reset success here is status 4000, not the 2000 used by the code
						// requests; finishing returns to the previous screen on the back stack,
						// such as LoginActivity.
						if (data.status==4000) {
							finish();
						}else{
							if (data.description!=null&&!"".equals(data.description)) {
								Toast.makeText(context, data.description, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "修改失败,请重试", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else{
					Log.d("test","发送失败");	
				}
				
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
				
				
			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("loginName", login_text.getText().toString());
		// Hashed with MD5Util.MD5 as LoginActivity.login does, so the server gets the same form of
		// password at reset and at login.
		params.addBodyParameter("loginPassword", MD5Util.MD5(password_text.getText().toString()));
		params.addBodyParameter("smsCheckCode", check_code_text.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.updatePwd, params, callback);
	}
}
