/*
 * Login screen: validates name and password, then posts them with the stored access token and push
 * client id. On status 3000 it both starts the chat-server login and saves the account to
 * preferences. A modal loading dialog stays up from the click until the request fails, is rejected
 * or the account is saved. Both outcomes of the chat login open MainActivity, and a failed one
 * adds a loginMsg extra. The screen also toggles password visibility and links to registration and
 * password reset.
 */
package com.telvira.etaoxue.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.registXueyuanResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	// 声明引用
	private EditText user_login_view_name = null;
	private EditText user_login_view_password = null;
	private TextView btn_login = null;
	private TextView btn_register = null;
	private TextView btn_forgot_psw = null;
	private String user;
	private String pwd;
	private Preferences pref;
	private Dialog dialog;
	private ImageView eye;
	/**
	 * Tracks which input type the next see_pwd click applies; it starts false, so the first click
	 * sets the password variation.
	 */
	private boolean isShow = false;
	private View see_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		user_login_view_name = (EditText) findViewById(R.id.user_login_view_name);
		user_login_view_password = (EditText) findViewById(R.id.user_login_view_password);

		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_forgot_psw = (TextView) findViewById(R.id.btn_forgot_psw);
		eye = (ImageView) findViewById(R.id.eye);
		see_pwd = findViewById(R.id.see_pwd);
		see_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_forgot_psw.setOnClickListener(this);
		pref = new Preferences(this);
		// Done on the keyboard acts like tapping the login button; returning false lets the editor
		// still run its default action.
		user_login_view_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btn_login.performClick();
				}
				return false;
			}
		});
		// Prefills the last saved username; user stays null when none is stored.
		if (pref.get("username") != null) {
			user = pref.get("username");
			user_login_view_name.setText(user);
		}
		String userPwd = pref.get("userpwd");
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(userPwd)) {
		}
		// Runs after setContentView because the dialog is built with the inherited context field
		// that initView sets.
		initDialog();
	}

	public void initDialog() {
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		ViewGroup view = (ViewGroup) View.inflate(context,
				R.layout.layout_loading, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.loadingImageView);
		// The loading image's background must be an AnimationDrawable, otherwise this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Consumes the first Back press so the user cannot dismiss the dialog while a
				// request runs; with setCanceledOnTouchOutside(false), only code closes it.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		};
		dialog.setContentView(view);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.see_pwd:
			if (isShow) {
				user_login_view_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isShow = false;
				eye.setImageResource(R.drawable.eye_nor);
			} else {
				user_login_view_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isShow = true;
				eye.setImageResource(R.drawable.eye);
			}
			break;
		case R.id.btn_login:
			String username = user_login_view_name.getText().toString();
			String userPwd = user_login_view_password.getText().toString();
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(userPwd)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Shown before the request; login and its callback dismiss it on an empty token, a
				// rejected login, a failed request and in saveUser.
				dialog.show();
				login(username, userPwd);
			}
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			// Registration replaces this screen, while the reset screen is stacked on top, so
			// finishing it returns here.
			finish();
			break;
		case R.id.btn_forgot_psw:
			startActivity(new Intent(this, ForgotPswActivity.class));
			break;

		default:
			break;
		}

	}

	public void login(final String username, final String userPwd) {

		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this, false) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// On status 3000 the chat login is started and the account saved without
						// waiting for the chat result.
						if (data.status == 3000) {
							loginHX(username, userPwd);
							// Parsed into registXueyuanResponse to get the new accessToken and
							// trainingServiceId for saveUser.
							registXueyuanResponse Response = JSON.parseObject(
									data.response.toString(),
									registXueyuanResponse.class);
							saveUser(Response.accessToken, username, userPwd,
									Response.trainingServiceId);
						} else {
							if (data.description != null
									&& !"".equals(data.description)) {
								Toast.makeText(context, data.description,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "修改失败,请重试",
										Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
					dialog.dismiss();
				}

			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The token is added before it is checked; when it is empty a token request is started,
		// the dialog closed and nothing is sent, so the user must tap login again.
		if (TextUtils.isEmpty(pref.getToken())) {
			MyApplication.getInstance().getToken();
			dialog.dismiss();
		} else {
			params.addBodyParameter("userName", username);
			params.addBodyParameter("loginPassword", MD5Util.MD5(userPwd));
			params.addBodyParameter("userType", "trainessOrg");
			params.addBodyParameter("clientId", PushManager.getInstance()
					.getClientid(this));
			params.addBodyParameter("appName", "ETAOXUE_TEACHER");
			params.addBodyParameter("deviceType", "ANDROID");
			// The push setting is stored per user under username + "isPush" and defaults to "0";
			// for user alice the key is aliceisPush.
			String ispush = pref.get(username + "isPush", "0");
			params.addBodyParameter("isPush", ispush);
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.login, params, callback);
		}
	}

	/**
	 * 登陆构建
	 */
	public void loginHX(final String username, final String userPwd) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, MD5Util.MD5(userPwd),
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// Both callbacks finish this screen; the chat password is the MD5 hash of
						// the typed password, the same value sent to the login API.
						loginSuccess(username, userPwd);

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// Failure still opens MainActivity and only adds the loginMsg extra.
						loginError(username, userPwd);
					}
				});
	}

	public void loginSuccess(String username, String userPwd) {
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void loginError(String username, String userPwd) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("loginMsg", "账户有异常，部分功能不能用");
		startActivity(intent);
		finish();
	}

	public void saveUser(String accessToken, String username, String userPwd,
			int trainingServiceId) {
		// Dismisses the dialog, then stores the name, the MD5 hash of the password, isFirst false,
		// the new token and the service id; LoadingActivity later reads isFirst and userpwd to
		// skip this screen.
		dialog.dismiss();
		pref.save("username", username);
		pref.save("userpwd", MD5Util.MD5(userPwd));
		pref.save("isFirst", false);
		pref.savaToken(accessToken);
		pref.save("trainingServiceId", trainingServiceId);

	}

}
