/*
 * Agency home tab: shows a profile header and four statistics, and sends taps to the related
 * screens. On view creation it wires the click listeners and labels the login button from the
 * stored username and password. It then sends two POST requests, each carrying the stored access
 * token and trainingServiceId. getAgencyData fills the header through setData and keeps the parsed
 * profile for the detail screen. getData fills the statistics and stores maxMoney for the
 * withdrawal screen. Both callbacks touch views only when the status is 2000. onResume requests
 * the profile again but not the statistics.
 */
package com.telvira.etaoxue.myhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.Loginout;
import com.telvira.etaoxue.activity.RegisterActivity;
import com.telvira.etaoxue.baidu.ShareAction;
import com.telvira.etaoxue.bean.AgencyDataResponse;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class FragmentMyHome extends Fragment implements View.OnClickListener{

	private Context context;
	private View layout;
	private View about_us;
	private View agency_detail;
	private Button btn_loginout;
	private View advice;
	private View share;
	private View server_request;
	private View people_request;
	private TextView kaike_number;//开课数量
	private TextView ruzhu_xueyuan;
	private TextView pingtai_shouru;//平台收入
	private TextView tuisong_kecheng;//被推送课程
	private TextView getmoney_zhifubao;//提现到支付宝
	private TextView tixian_title;
	private TextView tixain_tt;
	private ImageView head_icon;
	private TextView name;
	private TextView count;
	private TextView good_percent;
	private TextView evaluate;
	/**
	 * Last profile parsed by getAgencyData, or null until one succeeds; onClick serializes it for
	 * the detail screen.
	 */
	private AgencyDataResponse response;
	/**
	 * Parsed from the statistics field underUsers and passed as "maxmoney" to the withdrawal
	 * screen; 0 until getData succeeds.
	 */
	private double maxMoney;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Stored before initView, because Preferences and both request callbacks use it.
		context = getActivity();
		layout = inflater.inflate(R.layout.frag_myhome, container, false);
		initView();
		return layout;
	}

	private void initView() {
		server_request = layout.findViewById(R.id.server_request);
		share = layout.findViewById(R.id.share);
		about_us = layout.findViewById(R.id.about_us);
		advice = layout.findViewById(R.id.advice);
		agency_detail = layout.findViewById(R.id.agency_detail);
		kaike_number = (TextView)layout.findViewById(R.id.kaike_text);
		ruzhu_xueyuan = (TextView)layout.findViewById(R.id.ruzhu_text);
		pingtai_shouru = (TextView)layout.findViewById(R.id.shouru_text);
		tuisong_kecheng = (TextView)layout.findViewById(R.id.tuisong_text);
		tixian_title = (TextView)layout.findViewById(R.id.tixian_title);
		tixain_tt = (TextView)layout.findViewById(R.id.tixain_ttt);
		btn_loginout = (Button)layout.findViewById(R.id.btn_loginout);
		getmoney_zhifubao = (TextView)layout.findViewById(R.id.getmoney_zhifubao);
		head_icon = (ImageView) layout.findViewById(R.id.icon);
		name = (TextView) layout.findViewById(R.id.name);
		count = (TextView) layout.findViewById(R.id.count);
		good_percent = (TextView) layout.findViewById(R.id.good_percent);
		evaluate = (TextView) layout.findViewById(R.id.evaluate);
		
		server_request.setOnClickListener(this);
		share.setOnClickListener(this);
		about_us.setOnClickListener(this);
		advice.setOnClickListener(this);
		agency_detail.setOnClickListener(this);
		btn_loginout.setOnClickListener(this);
		getmoney_zhifubao.setOnClickListener(this);
		tixian_title.setOnClickListener(this);
		
		// The label reads as logged in only when both the stored username and password are
		// non-empty. Either way the button opens the same Loginout dialog.
		Preferences pref = new Preferences(context);
		String username = pref.get("username");
		String pwd = pref.get("userpwd");
		if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(pwd)){
			btn_loginout.setText("退出登录");
		}else{
			btn_loginout.setText("登录");
		}
		// The two requests run on their own, and their responses may arrive in either order.
		getAgencyData();
		getData();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agency_detail://机构信息
			Intent i = new Intent(getActivity(), AgencyDataActivity.class);
			// Sends whatever profile getAgencyData has stored so far, serialized by fastjson.
			i.putExtra("agencyjson", JSON.toJSONString(response));
			startActivity(i);
			break;
		case R.id.getmoney_zhifubao://提现到支付宝
			// This and the tixian_title case open the same screen with the same maxMoney.
			Intent tixianIntent = new Intent(getActivity(), MyMoneyTixianActivity.class);
			tixianIntent.putExtra("maxmoney", maxMoney);
			startActivity(tixianIntent);
			break;
		case R.id.server_request:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.share:
			new ShareAction(getActivity()).share();
			break;
		case R.id.about_us:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.advice:
			startActivity(new Intent(getActivity(), AdviceActivity.class));
			break;
		case R.id.btn_loginout://登录/退出登录
			Loginout loginout = new Loginout();
			loginout.showLogOutDialog(context);
			break;
		case R.id.tixian_title:
			Intent ttIntent = new Intent(getActivity(), MyMoneyTixianActivity.class);
			ttIntent.putExtra("maxmoney", maxMoney);
			startActivity(ttIntent);
			break;
		default:
			break;
		}

	}
	
	// 获取全局统计数据
		public void getData() {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(context, false) {
				@Override
				public void loaded(boolean isSuccess, String data) {
					if (isSuccess) {
						try {
							BaseBean bean = JSON.parseObject(data,BaseBean.class);
							// Only status 2000 counts as success; any other status shows a short
							// toast and leaves the views unchanged.
							if (bean.status == 2000) {
								// All four values are read and maxMoney is parsed before any view
								// is set. So a missing key, or an underUsers value that is not a
								// number, throws into the catch below and changes nothing.
								JSONObject jobj = new JSONObject(bean.response.toString());
								String causeNumber = jobj.getString("causeNumber");
								String underUsers= jobj.getString("underUsers");
								String accountTotal = jobj.getString("accountTotal");
								String pushCauseNumbers = jobj.getString("pushCauseNumbers");
								// For example, an underUsers value of "120.5" gives maxMoney 120.5
								// and the text "￥120.5" in ruzhu_xueyuan.
								maxMoney = Double.parseDouble(underUsers);
								kaike_number.setText(causeNumber+"门");
								ruzhu_xueyuan.setText("￥"+underUsers);
								pingtai_shouru.setText("￥"+accountTotal);
								tuisong_kecheng.setText(pushCauseNumbers+"次");
							} else
								Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						Log.d("test", "发送失败");
				}

				@Override
				public void loading(long total, long current, boolean isUploading) {
				}
			};
			Preferences pref = new Preferences(context);
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			// The stored int trainingServiceId is sent as a string under the parameter name
			// trainingBusinessId; getAgencyData sends it the same way.
			params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAllData, params, callback);
		}
	
	// 获取信息
		public void getAgencyData() {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(context) {
				@Override
				public void loaded(boolean isSuccess, String data) {
					if (isSuccess) {
						try {
							BaseBean bean = JSON.parseObject(data,BaseBean.class);
							if (bean.status == 2000) {
								// The profile is stored before setData, so the detail screen gets
								// the same object that the header shows.
								response = JSON.parseObject(bean.response.toString(),AgencyDataResponse.class);
								setData(response);
							} else
								Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
										.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						Log.d("test", "发送失败");
				}

				@Override
				public void loading(long total, long current, boolean isUploading) {
				}
			};
			Preferences pref = new Preferences(context);
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyData, params, callback);
		}

	private void setData(AgencyDataResponse response) {
		RoundImgLoader.display(response.trainingBusinessThumb, head_icon, ImageScaleType.EXACTLY);
		name.setText(response.trainingName);
		count.setText("报名人数:" + response.registCount);
		evaluate.setText("评分:" + response.score);
		// favRat is a fraction shown as a percentage with one decimal; 0.956 becomes "95.6".
		// String.format here uses the default locale, so the decimal separator follows the device.
		String hpl = String.format("%.1f",
				response.favRat * 100);
		good_percent.setText("好评率:" + hpl + "%");
	}

	@Override
	public void onResume() {
		super.onResume();
		getAgencyData();
	}

}
