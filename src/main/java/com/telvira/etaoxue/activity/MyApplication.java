/*
 * Process-wide entry point: onCreate stores the instance for static access and sets up the image
 * loader and HttpTools' bitmap loader before any screen uses them. getToken posts an empty request
 * to the token address and, on a reply with status 2000, stores response.accessToken through
 * Preferences; other statuses and network failures are only logged.
 */
package com.telvira.etaoxue.activity;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口，负责一次性的初始化和获取accessToken
 */
public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	public static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载（RoundImgLoader、BitmapUtils）
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		HttpTools.initBitmapUtils(this);
	}

	/**
	 * 向服务器申请accessToken并保存（异步，结果在主线程保存）
	 */
	public void getToken() {
		HttpUtils http = new HttpUtils();
		RequestCallBack<String> callback = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					JSONObject json = JSON.parseObject(info.result);
					if (json.getIntValue("status") == 2000) {
						String token = json.getJSONObject("response").getString(
								"accessToken");
						new Preferences(MyApplication.this).savaToken(token);
					} else {
						Log.d("test", "获取token失败: " + json.getString("description"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("test", "获取token失败: " + msg);
			}
		};
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getToken,
				new RequestParams(), callback);
	}
}
