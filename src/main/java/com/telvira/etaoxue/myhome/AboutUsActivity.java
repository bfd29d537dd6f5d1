/*
 * Runs the About Us screen. onCreate wires the tappable rows to one click handler, reads the
 * stored username, starts the about-us request, and fills in the app version and cache size.
 * onClick routes each row to a confirm dialog or a request. The version row posts to the
 * latest-version endpoint and compares the reply with the installed version name. The username,
 * the Preferences object and the about-us response are shared state: the push dialog and label
 * build their key from the username, and the call dialog needs the response that the asynchronous
 * about-us callback fills in.
 */
package com.telvira.etaoxue.myhome;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.GetVersion;
import com.telvira.etaoxue.bean.AboutUsResponse;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.DataCleanManager;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import utils.view.customerview.CustomDialog;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView version_update_text, clear_cache_text;
	private TextView btn_trun_offPush;
	private View web, phone, weibo, clear_cache, version_update,server_Push;
	private ImageButton web_text, phone_text, weibo_text;
	/**
	 * Null until getData's callback parses a status-2000 reply; showCallDialog returns early while
	 * it is null.
	 */
	private AboutUsResponse response;
	private GetVersion sererVersion;
	/**
	 * Server version kept as a double, so String.valueOf turns 2 into "2.0" and 1.4 into "1.4"
	 * before compareVersion sees it.
	 */
	private double sevice_version;
	public int PushSeivce;
	private Preferences push;
	/**
	 * Stays null when no username is stored, and is then concatenated into the push key as the
	 * text "null".
	 */
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_us);

		title.setText("关于我们");

		version_update = findViewById(R.id.version);
		clear_cache = findViewById(R.id.clear_cache);
		phone = findViewById(R.id.server_phonenumber);
		weibo = findViewById(R.id.weibo);
		web = findViewById(R.id.server_web);
		server_Push = findViewById(R.id.server_Push);

		version_update_text = (TextView) findViewById(R.id.version_text);
		clear_cache_text = (TextView) findViewById(R.id.clear_cache_text);
		btn_trun_offPush = (TextView) findViewById(R.id.btn_trun_offPush);
		phone_text = (ImageButton) findViewById(R.id.server_phonenumber_text);
		weibo_text = (ImageButton) findViewById(R.id.weibo_text);
		web_text = (ImageButton) findViewById(R.id.server_web_text);

		// The version label, not the version row, gets the listener, which matches the
		// version_text case in onClick.
		version_update_text.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		phone.setOnClickListener(this);
		weibo.setOnClickListener(this);
		web.setOnClickListener(this);
		server_Push.setOnClickListener(this);
		
		push = new Preferences(context);
		// The username must be read before TextSetting runs, since TextSetting builds its
		// preference key from user.
		if (push.get("username")!=null) {
			user=push.get("username");
		}
		
		// getData only sends the request; the reply arrives later in its callback, so response is
		// still null at this point.
		getData();
		TextSetting();
		try {
			// getVersionName throws if the package lookup fails; the label then keeps whatever
			// text the layout gave it.
			version_update_text.setText("V." + getVersionName());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Measures getCacheDir only; the external cache and files directory that the clear
			// dialog also empties are not counted.
			clear_cache_text.setText(DataCleanManager
					.getCacheSize(getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    //设置推送的文字显示
	public void TextSetting() {
		
		push = new Preferences(context);
		// The key is the username plus "isPush"; only the stored value "1" shows 关闭, while a
		// missing or any other value shows 开启.
		String text = push.get(user+"isPush");
		if(text!=null&&text.equals("1")){
			btn_trun_offPush.setText("关闭");
		}else{
			btn_trun_offPush.setText("开启");
		}

	}
	
	@Override
	public void onClick(View v) {
		// Each listed id maps to one action; any other id falls to default and nothing happens.
		switch (v.getId()) {
		case R.id.version_text:
			getSeivceVersion();
			
			break;
		case R.id.clear_cache:
			showClearDialog();
			break;
		case R.id.server_Push:
			showPushSeivce();
			break;
		case R.id.server_phonenumber:
			showCallDialog();
			break;
		case R.id.server_web:
			showSeivceDialog();
			break;
		case R.id.weibo:
			showweiboDialog();
			break;

		default:
			break;
		}
	}

	protected void showUpdataDialog() {
		// This dialog has only a positive button, which dismisses it and opens the download page
		// in a browser.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("哎哟，新版本来了!");
		builder.setMessage("新版本用户体验更友好，版本运行更稳定");
		builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse("http://m.learnsite.example/m/index1.asp");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
		});
		builder.create().show();
	}

	private void getSeivceVersion() {
		ApiRequestCallBack callback = new ApiRequestCallBack(this, false) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
				System.out.println();
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Only status 2000 is acted on; any other status ends silently, with no
						// toast.
						if (data.status == 2000) {
							sererVersion = JSON.parseObject(
									data.response.toString(), GetVersion.class);
							sevice_version = sererVersion.version;
							// This call is inside the try, so a failed lookup or unparsable
							// version name ends in the catch below, which shows 获取失败.
							if (compareVersion(getClientVersion(), String.valueOf(sevice_version)) < 0) {
								showUpdataDialog();
							} else {
								Toast.makeText(context, "已经是最新版本",
										Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.d("test", "发送失败");
				}

			}
		};
		// Posts a fixed app name and type; the reply's response field is parsed as GetVersion,
		// whose version feeds the comparison.
		RequestParams params = new RequestParams();
		params.addBodyParameter("appName", "ETAOXUE_TEACHER");
		params.addBodyParameter("appType", "ANDROID");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ApiUrl.getLastAppVersion, params, callback);

	}

	/*****
	 * 获取当前版本号
	 */
	private String getClientVersion() {
		// 获取packagemanager的实例
		PackageManager pm = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup threw, packInfo is null and this line throws a NullPointerException.
		return packInfo.versionName;
	}

	/**
	 * Compares two version names part by part as numbers, a missing part counting as 0: "1.10.0" is
	 * newer than "1.9", "2.0" older than "2.1" and "1.1.0" the same as "1.1". A part that is not a
	 * number throws.
	 */
	private static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Trace for client "1.3.1" against server "1.4": i=0 gives 1-1=0, i=1 gives 3-4=-1,
			// which is returned at once, so the caller shows the update dialog.
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	public void showPushSeivce() {
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否关闭推送通知？");
		// The positive button, labelled 打开, stores "0" and sets the label to 打开; on a later visit
		// TextSetting shows 开启 for "0".
		builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				push.save(user+"isPush", "0");
				Toast.makeText(getApplicationContext(), "亲，设置推送后要重新登录哦", Toast.LENGTH_LONG).show();
				btn_trun_offPush.setText("打开");
			}
		});
		// The negative button, labelled 关闭, stores "1", the value that TextSetting maps to 关闭.
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						push.save(user+"isPush", "1");
						Toast.makeText(getApplicationContext(), "亲，设置推送后要重新登录哦", Toast.LENGTH_LONG).show();
						btn_trun_offPush.setText("关闭");
						
					}
				});
		builder.create().show();
	}

	public void showSeivceDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否进入官网？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("http://www.learnsite.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	

	public void showweiboDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否关注微博？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri ur = Uri.parse("http://weibo.com/u/0000000000");
				Intent intentur = new Intent(Intent.ACTION_VIEW, ur);
				startActivity(intentur);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showCallDialog() {
		// 服务电话尚未获取到时不弹出
		if (response == null) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// serviceCall is shown exactly as the server returned it.
		builder.setMessage("是否拨打：" + response.serviceCall);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL dials straight away instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intentphone = new Intent(Intent.ACTION_CALL);
				String u = "tel://" + response.serviceCall;
				intentphone.setData(Uri.parse(u));
				startActivity(intentphone);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showClearDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否清除缓存？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Internal cache, external cache and files directory are cleaned in turn, then the
				// label is refreshed from getCacheDir alone.
				DataCleanManager.cleanInternalCache(context);
				DataCleanManager.cleanExternalCache(context);
				DataCleanManager.cleanFiles(context);
				try {
					clear_cache_text.setText(DataCleanManager
							.getCacheSize(getCacheDir()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 获取数据
	 */
	public void getData() {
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
						// Status 2000 stores the parsed body in the response field, which is what
						// later lets showCallDialog open; other statuses toast 获取失败, and parse
						// errors are only logged.
						if (data.status == 2000) {
							response = JSON.parseObject(
									data.response.toString(),
									AboutUsResponse.class);
							setData(response);
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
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
		// The stored token goes with the request; the appType sent here differs from the appName
		// and appType pair that the version check sends.
		params.addBodyParameter("accessToken", pref.getToken());
		// 添加表单数据
		params.addBodyParameter("appType", "trainessOrg");
		// 发送异步请求
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.aboutUs, params,
				callback);
	}

	public void setData(AboutUsResponse response) {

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
