/*
 * Shows each LiveTraining as a rounded image and opens an ImageClickListener when an image is
 * tapped. The listener gets the tapped position and livelist, which holds the resource URLs of all
 * items in the same order as the rows.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvira.etaoxue.bean.LiveTraining;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.ImageClickListener;

public class ImgAdapter extends BaseAdapter {

	private Context context;
	private List<LiveTraining> lives = new ArrayList<LiveTraining>();
	private ArrayList<String> livelist = new ArrayList<String>();
	private LayoutInflater inflater;

	public ImgAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lives.size();
	}

	@Override
	public LiveTraining getItem(int position) {
		return lives.get(position);
	}

	/**
	 * Appends to lives and rebuilds livelist from all of them, so a row's position is its index in
	 * livelist. Call clearData first to replace the items.
	 */
	public void setData(List<LiveTraining> lives) {

		livelist.clear();
		livelist.clear();
		this.lives.addAll(lives);

		// Adding two items to three already held gives five URLs, in row order.
		for (LiveTraining lt : this.lives) {
			livelist.add(lt.resourceUrl);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties only the items; the next setData rebuilds livelist from the items held at that time.
	 */
	public void clearData() {
		lives.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.round_img, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveTraining live = lives.get(position);

		RoundImgLoader.display(live.resourceUrl, holder.img,
				ImageScaleType.EXACTLY);
		// A new listener is made on each bind so that a recycled view carries its current
		// position.
		holder.img.setOnClickListener(new ImageClickListener(context, position,
				livelist));

		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
