/*
 * Turns a list of order records into list-view rows. setData appends records, clearData empties
 * them and setLocation stores the viewer's position; each calls notifyDataSetChanged so the list
 * view redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag, then
 * overwrites every field: picture, names, price, enrolment count, start date, type icon, coloured
 * status, tags and distance.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Never replaced, only filled and emptied, so getCount and getView always read the same list.
	 */
	private List<OrderFollowResult> orderlist = new ArrayList<OrderFollowResult>();
	private Context context;
	/**
	 * Null until setLocation is called; while it is null or empty, every row shows the
	 * unknown-distance text.
	 */
	private String location;

	public OrderListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	/**
	 * Appends rather than replaces, so a caller wanting a fresh list calls clearData first;
	 * passing the same items twice shows them twice.
	 */
	public void setData(List<OrderFollowResult> orderlist) {
		this.orderlist.addAll(orderlist);
		notifyDataSetChanged();
	}

	public void clearData() {
		this.orderlist.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setLocation(String location) {
		this.location = location;
		System.out.println("location= .......---- " + location);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			// Reached only when no row can be recycled; the views found here are cached in the
			// holder so later reuses skip the lookups.
			convertView=inflater.inflate(R.layout.item_class_order, null);
			holder = new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.type = (ImageView) convertView.findViewById(R.id.jigou_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cost = (TextView) convertView.findViewById(R.id.money);
			holder.renshu = (TextView) convertView.findViewById(R.id.count);
			holder.jigou_name = (TextView) convertView
					.findViewById(R.id.jigou_name);
			holder.juli = (TextView) convertView.findViewById(R.id.location);
			holder.kaike = (TextView) convertView.findViewById(R.id.kaike);
			holder.status_text = (TextView) convertView
					.findViewById(R.id.status);
			holder.userName=(TextView)convertView.findViewById(R.id.userName);
			convertView.setTag(holder);

		} else {

			// A recycled row still shows the previous order until the fields below overwrite it.
			holder = (ViewHolder) convertView.getTag();
		}

		OrderFollowResult order = orderlist.get(position);
		RoundImgLoader.display(order.trainingBusiness.trainingBusinessThumb,
				holder.icon, ImageScaleType.EXACTLY);
		holder.userName.setText("学员："+order.userInfo.userNickName);
		holder.name.setText(order.causeInfo.causeName);
		holder.cost.setText(order.causeInfo.causePrice + "元");
		holder.renshu.setText("报名：" + order.trainingBusiness.registCount + "人");
		// For a start time shaped "yyyy-MM-dd HH:mm", split(" ")[0] keeps the date and
		// substring(5) drops the year and its dash, leaving "MM-dd".
		holder.kaike.setText("开课："
				+ order.causeInfo.startTime.split(" ")[0].substring(5));
		// Both branches set the icon so a recycled row never keeps the previous order's type.
		if (order.trainingBusiness.trainingOrgType
				.equals("trainessUserOrg")) {
			holder.type.setImageResource(R.drawable.icon_geren);
		}else{
			holder.type.setImageResource(R.drawable.icon_jigou);
		}

		holder.jigou_name.setText(order.trainingBusiness.trainingName);
		String status = order.orderStatus;
		// Any status other than these four gets the layout's black, so a recycled row does not keep
		// the previous order's colour.
		if (status.equals("未付款")) {
			holder.status_text.setTextColor(context.getResources().getColor(
					R.color.font_color_orange));
		} else if (status.equals("已完成")) {
			holder.status_text.setTextColor(context.getResources().getColor(
					R.color.font_color_green));
		} else if (status.equals("可退款")) {
			holder.status_text.setTextColor(context.getResources().getColor(
					R.color.font_color_blue));
		} else if (status.equals("申请退款")) {
			holder.status_text.setTextColor(context.getResources().getColor(
					R.color.font_color_oranred));
		} else {
			holder.status_text.setTextColor(context.getResources().getColor(
					R.color.font_color_black));
		}
		holder.status_text.setText(status);
		int tagnum = order.causeInfo.tags.length;
		// The label views are looked up on each call, not cached in the holder. All four are
		// hidden first so a recycled row's tags do not linger when this order has fewer.
		TextView[] labels = new TextView[4];
		labels[0] = (TextView) convertView.findViewById(R.id.label1);
		labels[1] = (TextView) convertView.findViewById(R.id.label2);
		labels[2] = (TextView) convertView.findViewById(R.id.label3);
		labels[3] = (TextView) convertView.findViewById(R.id.label4);
		for (int i = 0; i < 4; i++) {
			labels[i].setVisibility(View.INVISIBLE);
		}
		// There are only four label slots, so only the first four tags are placed.
		for (int i = 0; i < tagnum && i < labels.length; i++) {
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(order.causeInfo.tags[i]);
		}
		labels[3].setVisibility(View.GONE);

		// ————距离相关------//
		
		if (!TextUtils.isEmpty(location)) {
			String distance = LocateUtils.getDistanceString(location, order.trainingBusiness.trainingLocation);
			holder.juli.setText(distance);
		} else {
			holder.juli.setText("未知");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView type;
		TextView cost;
		TextView juli;
		TextView renshu;
		TextView kaike;
		TextView jigou_name;
		TextView status_text;
		TextView userName;

	}

}
