/*
 * Backs a list of join applications, drawing each row's avatar, sex icon, date, name and requested
 * course, and tracking which rows the user has ticked. setData and setSelected replace the shown
 * items and the ticked set, and both trigger a redraw. A row draws as ticked when any selected
 * entry has the same scId, so a fresh object for the same application still matches. Tapping a row
 * toggles it in the selection, while tapping the avatar opens PersonHomeActivity for that
 * applicant.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.bean.JoinApplyResponse;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class ShenHeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Adapter-owned copy of the items, changed in place by setData and clearData.
	 */
	private List<JoinApplyResponse> joinApplyResponse = new ArrayList<JoinApplyResponse>();
	/**
	 * Ticked applications, read by getView to choose the icon and changed by row taps, setSelected
	 * and callers of getSelected.
	 */
	private List<JoinApplyResponse> selected = new ArrayList<JoinApplyResponse>();
	
	public ShenHeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return joinApplyResponse.size();
	}

	@Override
	public JoinApplyResponse getItem(int position) {
		return joinApplyResponse.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Copies the items in, so later edits to the argument list don't show until setData is called
	 * again.
	 */
	public void setData(List<JoinApplyResponse> joinApplyResponse) {
		this.joinApplyResponse.clear();
		this.joinApplyResponse.addAll(joinApplyResponse);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		joinApplyResponse.clear();
		notifyDataSetChanged();
	}
	
	public void setSelected(List<JoinApplyResponse> joinApplyResponse) {
		this.selected.clear();
		this.selected.addAll(joinApplyResponse);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's edits change which rows draw as
	 * ticked on the next redraw.
	 */
	public List<JoinApplyResponse> getSelected(){
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shenhe, null);
			holder = new ViewHolder();
			holder.head_icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JoinApplyResponse response = getItem(position);
		RoundImgLoader.display(response.user.userThumb, holder.head_icon);
		// Only an exact match with this literal gives the man icon; any other value gives the
		// woman icon.
		if (response.user.userSex.equals("男")) {
			holder.sex.setImageResource(R.drawable.man);
		}else {
			holder.sex.setImageResource(R.drawable.woman);
		}
		// Reset to unticked first because a recycled row view may still show the tick of an
		// earlier item; the loop then sets the tick on the first scId match.
		holder.select.setImageResource(R.drawable.yh_unclick);
		for (JoinApplyResponse jar : selected) {
			if (jar.scId == response.scId) {
				holder.select.setImageResource(R.drawable.yh_click);
				break;
			}
		}
		holder.date.setText(response.createTime);
		holder.name.setText(response.user.userName);
		holder.class_name.setText("申请加入   "+response.cause.causeName);
		// Listeners are set on every bind, so a recycled view acts on the item it now shows,
		// captured through the final response.
		holder.head_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, PersonHomeActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("user", response.user);
				// The id travels as an int extra, as the receiver reads it with getIntExtra.
				b.putInt("applyId", response.scId);
				b.putString("checkStatus", response.joinStatus);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adds the item when no selected entry shares its scId, otherwise removes it; the
				// redraw then updates the icon.
				if (!isSelected(response)) {
					selected.add(response);
				}else {
					selected.remove(response);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	/**
	 * Linear scan by scId; an empty selection gives false.
	 */
	private boolean isSelected(JoinApplyResponse response){
		for (JoinApplyResponse jar : selected) {
			if (jar.scId == response.scId) {
				return true;
			}
		}
		return false;
	}
	class ViewHolder{
		TextView name,date,class_name;
		View layout;
		ImageView sex,head_icon,select;
	}
}
