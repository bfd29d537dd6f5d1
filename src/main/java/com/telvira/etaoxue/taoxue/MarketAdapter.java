/*
 * Binds market entries to rows of item_market, appending each page passed to setData to its own
 * list and redrawing. Row views are recycled through a ViewHolder kept in the view's tag, so
 * getView looks up child views only when a row is first inflated. Each row shows the user's
 * thumbnail and display name, the budget and content text, a class label, a time label, the
 * creation time and icons picked by request type.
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

import com.telvira.etaoxue.bean.JiekeResponse;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private Context context;
	private LayoutInflater inflater;

	public MarketAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public JiekeResponse getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Appends rather than replaces; to start over, call clearData first, as the activity's refresh
	 * does.
	 */
	public void setData(List<JiekeResponse> datalist) {
		this.datalist.addAll(datalist);
		notifyDataSetChanged();
	}

	public void clearData() {
		datalist.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_market, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R.id.xuqiu);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.wenzi = (ImageView) convertView.findViewById(R.id.wenzi);
			holder.huatong = (ImageView) convertView.findViewById(R.id.huatong);
			holder.label1 = (TextView) convertView.findViewById(R.id.label1);
			holder.label2 = (TextView) convertView.findViewById(R.id.label2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JiekeResponse response = datalist.get(position);
		RoundImgLoader.display(response.user.userThumb, holder.head);
		holder.name.setText("预算：" + response.causeRequest.casRequestFeel);
		holder.content.setText("培训：" + response.causeRequest.casRequestContent);

		// The nickname is used when present; an empty or null nickname falls back to the account
		// name.
		if (TextUtils.isEmpty(response.user.userNickName)) {
			holder.user_name.setText(response.user.userName);
		} else {
			holder.user_name.setText(response.user.userNickName);
		}

		// A class value containing '[' is labelled as a custom class; otherwise the text before
		// the first '/' is shown, so "A/B/C" gives "A" and a value without '/' is shown whole.
		String classJson = response.causeRequest.casRequestClass;
		if (classJson.contains("[")) {
			holder.label1.setText("定制班");
		} else {
			holder.label1.setText(classJson.split("/")[0]);
		}
		holder.label2.setText(response.causeRequest.casRequestTime);

		String t = response.causeRequest.createTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If createTime does not match yyyy-MM-dd HH:mm:ss, the value stays 0 and 0 is what gets
		// formatted.
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(t).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.time.setText(MDMUtils.dateFormate(millionSeconds + ""));
		// TEXT and VOICE show one icon in the huatong view, with wenzi hidden but still taking its
		// space; any other type shows both icons. Each branch sets the visibility of both views
		// because recycled rows keep the previous row's state.
		if (response.causeRequest.casRequestType.equals("TEXT")) {
			holder.wenzi.setVisibility(View.INVISIBLE);
			holder.huatong.setVisibility(View.VISIBLE);
			holder.huatong.setImageResource(R.drawable.wenzi);
		} else if (response.causeRequest.casRequestType.equals("VOICE")) {
			holder.wenzi.setVisibility(View.INVISIBLE);
			holder.huatong.setVisibility(View.VISIBLE);
			holder.huatong.setImageResource(R.drawable.icon_huatong);
		} else {
			holder.wenzi.setVisibility(View.VISIBLE);
			holder.huatong.setVisibility(View.VISIBLE);
			holder.wenzi.setImageResource(R.drawable.wenzi);
			holder.huatong.setImageResource(R.drawable.icon_huatong);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		ImageView wenzi;
		TextView user_name;
		TextView name;
		ImageView huatong;
		TextView time;
		TextView label1;
		TextView label2;
		TextView content;
	}

}
