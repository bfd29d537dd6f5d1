/*
 * Draws course cards from its own copy of the items: thumbnail, name, sign-up count, tag labels,
 * start and end dates, a formatted resvTime and the price. setData replaces the copy and redraws;
 * setLocation stores a coordinate string and redraws. Several views in the shared item layout are
 * used for other data: the money field shows the formatted time and the location field shows the
 * price.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.bean.CauseInfo;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TuiKeHistoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Adapter-owned copy; setData clears it before copying, so repeated calls with the activity's
	 * growing list don't duplicate items.
	 */
	private List<CauseInfo> classlist = new ArrayList<CauseInfo>();
	private String location;

	public TuiKeHistoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return classlist.size();
	}

	public CauseInfo getItem(int position) {
		return classlist.get(position);
	}

	public void setData(List<CauseInfo> classlist) {
		clearData();
		this.classlist.addAll(classlist);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		this.classlist.clear();
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public void setLocation(String location) {
		this.location = location;
		System.out.println("location= .......---- "+location);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_agency_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.type = (ImageView) convertView.findViewById(R.id.jigou_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cost = (TextView) convertView.findViewById(R.id.money);
			holder.renshu = (TextView) convertView.findViewById(R.id.count);
			holder.jigou_name = (TextView) convertView.findViewById(R.id.jigou_name);
			holder.juli = (TextView) convertView.findViewById(R.id.location);
			holder.kaike = (TextView) convertView.findViewById(R.id.kaike);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CauseInfo cause = classlist.get(position);
		RoundImgLoader.display(cause.causeThumb, holder.icon, ImageScaleType.EXACTLY);
		holder.name.setText(cause.causeName);
		holder.renshu.setText("报名人数：" + cause.registCount);

		int tagnum;
		// Each row reads the tag count afresh, since rows differ in how many tags they have.
		tagnum = cause.tags.length;
		TextView[] labels = {
				(TextView) convertView.findViewById(R.id.label1),
				(TextView) convertView.findViewById(R.id.label2),
				(TextView) convertView.findViewById(R.id.label3),
				(TextView) convertView.findViewById(R.id.label4) };
		// All four labels are hidden first because a recycled view may still show tags of an
		// earlier item.
		for (int i = 0; i < 4; i++) {
			labels[i].setVisibility(View.INVISIBLE);
		}
		// One label per tag is then shown, in tag order.
		for (int i = 0; i < tagnum; i++) {
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(cause.tags[i]);
		}
		// The fourth label is always taken out of the layout, so at most three tags appear; with 4
		// tags the fourth is filled and then hidden.
		labels[3].setVisibility(View.GONE);
		
		ImageView location_icon = (ImageView) convertView.findViewById(R.id.location_icon);
		// Takes the part before the first space and drops its first five characters; for a value
		// shaped yyyy-MM-dd HH:mm:ss this leaves MM-dd. The end date below works the same way.
		holder.kaike.setText("开课：" + cause.startTime.split(" ")[0].substring(5));
		holder.jigou_name.setText("结课：" + cause.endTime.split(" ")[0].substring(5));
		// resvTime is parsed with this pattern into epoch milliseconds; on a parse failure the
		// value stays 0, and that 0 is what gets formatted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse((cause.resvTime)).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The millisecond count is passed to MDMUtils.dateFormate as a decimal string.
		holder.cost.setText(MDMUtils.dateFormate(""+millionSeconds));
		holder.cost.setTextColor(context.getResources().getColor(R.color.font_color_black));
		// The price with a unit suffix goes in the location field, drawn in the font_color_oranred
		// colour, and the pin icon is hidden.
		holder.juli.setText(cause.causePrice+"元");
		holder.juli.setTextColor(context.getResources().getColor(R.color.font_color_oranred));
		location_icon.setVisibility(View.GONE);
		
		// The type badge is hidden on every row.
		holder.type.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView icon, type;
		TextView name, cost, renshu, jigou_name, juli, kaike;
	}
}
