/*
 * Shows one course order's tracking steps and details, and lets the organisation change the order
 * price, call the student or open the refund screen. onCreate takes the order passed in the intent
 * under "order" and calls getData, which posts its id and stores the parsed detail in response.
 * setData then rebuilds the track rows and fills the header views, and dingwei starts a location
 * request to show the distance. A price confirmed in changeMoney goes to updateOrder, which on
 * status 4000 calls getData again so the screen is redrawn from the server. updateOrder reads
 * response, so it depends on a detail load having succeeded.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.OrderDetailResult;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import utils.view.customerview.CustomDialog;

/**
 * 订单跟踪
 */
public class OrderFollowActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout content_layout;

	/**
	 * Tapping this view opens RefundActivity.
	 */
	private View command;
	private LayoutInflater inflater;
	/**
	 * Order summary from the intent; it supplies the id for getData, the student's phone, the
	 * start time and the training location used for the distance.
	 */
	private OrderFollowResult order;

	private ImageView icon, type;
	private TextView name, cost, renshu, jigou_name, juli, kaike, order_id, order_money,order_actual_money, user_number;
	private LocateUtils locateUtils;
	/**
	 * Order detail from the server; null until the first successful getData, and replaced on each
	 * later one.
	 */
	private OrderDetailResult response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_follow);
		inflater = LayoutInflater.from(context);
		title.setText("课程订单跟踪");
		btn_text.setText("修改订单");

		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		command = findViewById(R.id.command);
		icon = (ImageView) findViewById(R.id.icon);
		type = (ImageView) findViewById(R.id.jigou_type);
		name = (TextView) findViewById(R.id.name);
		cost = (TextView) findViewById(R.id.money);
		order_actual_money=(TextView) findViewById(R.id.order_actual_money);
		renshu = (TextView) findViewById(R.id.count);
		jigou_name = (TextView) findViewById(R.id.jigou_name);
		user_number = (TextView) findViewById(R.id.user_number);
		juli = (TextView) findViewById(R.id.location);
		kaike = (TextView) findViewById(R.id.kaike);
		order_money = (TextView) findViewById(R.id.order_money);
		order_id = (TextView) findViewById(R.id.order_id);

		command.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		locateUtils=new LocateUtils(context);
		order = (OrderFollowResult) getIntent().getSerializableExtra("order");
		// Without an "order" extra there is nothing to load, so the screen closes with an error
		// toast.
		if (order != null) {
			getData();
		} else {
			finish();
			Toast.makeText(context, "订单信息错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text:
			changeMoney();
			break;
		case R.id.command:
			Intent i=new Intent(this,RefundActivity.class);
			Bundle b=new Bundle();
			// If the detail has not loaded yet, RefundActivity is started without an "orderDetail"
			// extra.
			if(response!=null){
				b.putSerializable("orderDetail", response);
			}
			i.putExtras(b);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	/**
	 * 获得数据
	 */
	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {

				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// 2000 is the only status treated as success; any other status or a
						// parse error shows a failure toast.
						if (data.status == 2000) {
							response = JSON.parseObject(
									data.response.toString(),
									OrderDetailResult.class);
							setData();
							// ................获取距离
							dingwei();
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed send is only logged; the user sees no toast here.
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("orderId", "" + order.orderId);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getOrderDetail, params, callback);

	}

	public void setData() {
		// Clearing first lets getData run again after a price change without stacking duplicate
		// track rows.
		content_layout.removeAllViews();
		for (OrderDetailResult.OrderTrack track : response.orderTrack) {
			View view = inflater.inflate(R.layout.item_order_follow, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			TextView status_text = (TextView) view
					.findViewById(R.id.status_text);
			TextView time = (TextView) view.findViewById(R.id.trackTime);
			text.setText(track.payToOrgStage);
			// Keeps trackTime up to its last colon, so a value ending in 10:30:00 is shown ending
			// in 10:30.
			String timeTip=track.trackTime.subSequence(0, track.trackTime.lastIndexOf(":"))
					.toString();
			String status=track.trackDescrip;
			// The track description decides the colour, any suffix on the time, and whether
			// btn_text or the student-phone link is shown; descriptions not matched here keep the
			// layout defaults.
			if(status.equals("未付款")||status.equals("未支付")){
				status_text.setTextColor(context.getResources().getColor(
						R.color.font_color_orange));
				btn_text.setVisibility(View.VISIBLE);
				timeTip=timeTip+"之前可退款";
			}else if(status.equals("未托管")){
				time.setVisibility(View.INVISIBLE);
				btn_text.setVisibility(View.VISIBLE);
			}else if(status.equals("完成") || status.equals("已完成")){
				status_text.setTextColor(context.getResources().getColor(
						R.color.font_color_green));
				// Completed, refundable and refund-requested tracks each show user_number with the
				// student's phone from order, and tapping it opens the call dialog in usernumber.
				user_number.setVisibility(View.VISIBLE);
				user_number.setText("马上拨打学员电话："
						+ order.userInfo.mobilePhoneNo);
				user_number.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						usernumber();
					}
				});
			}else if(status.equals("可退款")){
				status_text.setTextColor(context.getResources().getColor(
						R.color.font_color_blue));
				timeTip=timeTip+"之前可退款";
				user_number.setVisibility(View.VISIBLE);
				user_number.setText("马上拨打学员电话："
						+ order.userInfo.mobilePhoneNo);
				user_number.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						usernumber();
					}
				});
			}else if(status.equals("申请退款")){
				status_text.setTextColor(context.getResources().getColor(
						R.color.font_color_oranred));
				user_number.setVisibility(View.VISIBLE);
				user_number.setText("马上拨打学员电话："
						+ order.userInfo.mobilePhoneNo);
				user_number.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						usernumber();
					}
				});
			}
			// Set after the branches so the suffix they append to timeTip is included.
			time.setText(timeTip);
			status_text.setText(track.trackDescrip);
			content_layout.addView(view);
		}
		RoundImgLoader.display(
				response.trainingBusiness.trainingBusinessThumb, icon,
				ImageScaleType.EXACTLY);
		name.setText(response.causeInfo.causeName);
		cost.setText(response.causeInfo.causePrice + "元");
		cost.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
		renshu.setText("报名：" + response.trainingBusiness.registCount + "人");
		// Keeps the part of startTime before the first space and drops its first five characters,
		// so a 10-character date part leaves its last five.
		kaike.setText("开课："
				+ order.causeInfo.startTime.split(" ")[0].substring(5));
		// "trainessUserOrg" gets the individual icon; any other org type gets the organisation
		// icon.
		if (response.trainingBusiness.trainingOrgType.equals("trainessUserOrg")) {
			type.setImageResource(R.drawable.icon_geren);
		} else {
			type.setImageResource(R.drawable.icon_jigou);
		}
		jigou_name.setText(response.trainingBusiness.trainingName);
		int tagnum = response.causeInfo.tags.length;
		TextView[] labels = new TextView[4];
		labels[0] = (TextView) findViewById(R.id.label1);
		labels[1] = (TextView) findViewById(R.id.label2);
		labels[2] = (TextView) findViewById(R.id.label3);
		labels[3] = (TextView) findViewById(R.id.label4);
		// All four labels are hidden first so an order with fewer tags leaves the unused labels
		// hidden.
		for (int i = 0; i < 4; i++) {
			labels[i].setVisibility(View.INVISIBLE);
		}
		// Only the first four tags have a label to go in.
		for (int i = 0; i < tagnum && i < labels.length; i++) {
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(response.causeInfo.tags[i]);
		}
		// After the loop the fourth label is always GONE, so at most three tags are visible.
		labels[3].setVisibility(View.GONE);

		order_id.setText(response.orderSNo);
		order_money.setText(response.realPrice + "元");
		order_actual_money.setText(response.orderMoney+ "元");
	}

	/**
	 * 修改订单金额
	 */
	public void changeMoney() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		/* 创建自定义布局 */
		View view = inflater.inflate(R.layout.dialog_input_menoy, null);
		final EditText text = (EditText) view.findViewById(R.id.text_menoy);
		builder.setTitle("修改订单价格");
		builder.setContentView(view);
		// 请详细查看CustomDialog类中的方法
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the input is checked, so invalid input means
						// opening it again.
						dialog.dismiss();
						String menoyText=text.getText().toString();
						// An empty field shows a toast and sends no request.
						if(menoyText==null||"".equals(menoyText)){
							Toast.makeText(context, "金额不能为空哦", Toast.LENGTH_SHORT).show();
						}else{
							float menoy;
							try {
								// "12.5" parses to 12.5; "abc" throws NumberFormatException, which
								// shows a toast and returns before updateOrder.
								menoy = Float.parseFloat(text.getText().toString());
							} catch (NumberFormatException e) {
								Toast.makeText(context, "金额格式不正确哦", Toast.LENGTH_SHORT).show();
								return;
							}
							updateOrder(menoy);
						}
					}

				});

		builder.create().show();
	}

	public void usernumber() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("拨打学员电话："
	               + order.userInfo.mobilePhoneNo);
		
		// 请详细查看CustomDialog类中的方法
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 直接拨打电话
						Intent intentphone = new Intent(
							Intent.ACTION_CALL);
					String u = "tel://" + order.userInfo.mobilePhoneNo;
					intentphone.setData(Uri.parse(u));
					startActivity(intentphone);
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	public void dingwei() {
		locateUtils.setListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation loc) {
				// The fix is turned into a "latitude,longitude" string for
				// LocateUtils.getDistanceString.
				String location = loc.getLatitude() + "," + loc.getLongitude();
				// Stopping after the first fix means the distance text is set once per dingwei
				// call.
				locateUtils.stopLocate();
				String distance = LocateUtils.getDistanceString(location,
						order.trainingBusiness.trainingLocation);
				juli.setText(distance);
			}
		});
		locateUtils.startLocate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fix may still be pending when the screen closes; it is not wanted any more.
		locateUtils.stopLocate();
	}
	public void updateOrder(Float menoy) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {

				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Here 4000 is the success status, unlike 2000 in getData; other statuses
						// show the server's description, and parse errors are only printed.
						if (data.status == 4000) {
							Toast.makeText(context, "修改成功，请及时通知学员", Toast.LENGTH_LONG).show();
							// Reloading the detail refreshes the track rows and amounts after the
							// change.
							getData();
						}else{
							Toast.makeText(context, data.description, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// Course id, order id, pay type and coupons come from response, so a detail load must have
		// succeeded first.
		params.addBodyParameter("causeId",""+response.causeInfo.causeId);
		// The float is sent as text, so an input of 12 is sent as "12.0".
		params.addBodyParameter("orderMoney", ""+menoy);
		params.addBodyParameter("orderId", "" + response.orderId);
		params.addBodyParameter("payType", "" + response.payType);
		params.addBodyParameter("coupons", response.coupons);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.updateOrder, params, callback);

	}

}
