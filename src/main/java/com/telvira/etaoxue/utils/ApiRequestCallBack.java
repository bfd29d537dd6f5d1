/*
 * Wraps an xUtils string request callback so each request can show a modal loading dialog with an
 * animated image and passes the outcome to two abstract hooks. onStart shows the dialog, and
 * onSuccess and onFailure both close it through onCancelled before doing anything else. A response
 * body is parsed as JSON and handed to loaded unless its status is 1002. Failures call
 * loaded(false, null) and also show a no-network dialog when MDMUtils reports no connection.
 * Progress updates with a positive total are forwarded to loading.
 */
package com.telvira.etaoxue.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvira.etaoxue.activity.MyApplication;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import utils.view.customerview.CustomDialog;

public abstract class ApiRequestCallBack extends RequestCallBack<String> {

	Context context;
	/**
	 * Defaults to true; only the two-argument constructor can turn it off.
	 */
	boolean ifDlg = true;
	Dialog dialog;
	Dialog netDialog;

	public ApiRequestCallBack(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		ViewGroup view = (ViewGroup) View.inflate(context,
				R.layout.layout_loading, null);
		ImageView loadingImageView = (ImageView) view
				.findViewById(R.id.loadingImageView);
		// The cast requires the loading image's background in layout_loading to be an
		// AnimationDrawable, or the constructor throws ClassCastException.
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImageView
				.getBackground();
		loadingAnimation.start();// 开始动画
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming back-key events with repeat count 0 keeps the dialog from being closed
				// by back, so only onCancelled removes it.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else
					return false; // 默认返回 false
			}
		};

		dialog.setContentView(view);
		dialog.setOnKeyListener(keylistener);// 设置监听
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * This constructor builds the same dialog. onStart and onCancelled touch the dialog only while
	 * ifDlg is true.
	 */
	public ApiRequestCallBack(Context context, boolean ifdlg) {
		this(context);
		this.ifDlg = ifdlg;
	}

	@Override
	public void onStart() {
		if (ifDlg)
			dialog.show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		if (total > 0) {
			long progress =( current * 100)/total; 
			// loading receives the raw current count, not a percentage: total 200 and current 50
			// give loading(200, 50, isUploading). A total of 0 or less skips the call.
			loading(total, current, isUploading);
		}

	}

	@Override
	public void onCancelled() {
		if (ifDlg)
			dialog.dismiss();
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		onCancelled();
		Log.e("test", "error: " + arg1);
		arg0.printStackTrace();
		// loaded(false, null) runs whether or not the network dialog appears.
		if (!MDMUtils.isNetworkConnected(context))
			showNetWorkDialog();
		loaded(false, null);
	}

	public void showNetWorkDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提  示");
		builder.setMessage("检测到没有网络连接！");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		onCancelled();
		System.out.print(arg0.result);
		try {
			JSONObject json = new JSONObject(arg0.result);
			int status = json.getInt("status");
			// Status 1002 stops here: subclasses get no loaded() call, only a toast and a token
			// request. If the body is not JSON or has no int status, loaded(false, null) is
			// called, as on a failed request.
			switch (status) {
			case 1002:
				Toast.makeText(context, "登录信息异常，请重新登录", Toast.LENGTH_SHORT)
						.show();
				MyApplication.getInstance().getToken();
				break;

			default:
				// Any status other than 1002, including error codes such as 1000, reaches loaded
				// with successed true and the unparsed body, so subclasses must read status
				// themselves.
				loaded(true, arg0.result);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loaded(false, null);
		}

	}

	public abstract void loaded(boolean successed, String result);

	public abstract void loading(long total, long progress, boolean loading);
}
