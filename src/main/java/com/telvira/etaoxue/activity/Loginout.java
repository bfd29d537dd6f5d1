/*
 * Asks the user to confirm logging out through a two-button dialog. Confirming clears the stored
 * user, requests a fresh access token, opens the login screen and finishes the calling screen when
 * it is an Activity; cancelling just closes the dialog.
 */
package com.telvira.etaoxue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvira.etaoxue.utils.Preferences;

import utils.view.customerview.CustomDialog;

/**
 * 退出登录
 */
public class Loginout {

	public void showLogOutDialog(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提  示");
		builder.setMessage("确定退出登录吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Preferences(context).unRegistUser();
				// as the launcher does: a fresh access token for the login screen
				MyApplication.getInstance().getToken();
				// getToken returns at once and its callback saves the new token later, possibly
				// after the login screen has already started.
				context.startActivity(new Intent(context, LoginActivity.class));
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
