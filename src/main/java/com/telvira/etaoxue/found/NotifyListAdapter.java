/*
 * Binds Notify items to recycled list rows through a view holder. Each row shows the title, time,
 * link text and content, with the content collapsed to two lines. Tapping the title toggles the
 * content between 2 and 10 lines and flips an arrow. Items whose contentType is "link" show a link
 * area that opens notify.link in a viewer app. setData replaces the adapter's own copy of the
 * items, and clearData empties it.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvira.etaoxue.bean.Notify;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class NotifyListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list. Later changes to the caller's list show up only after setData is
	 * called again.
	 */
	private List<Notify> notifylist = new ArrayList<Notify>();
	private LayoutInflater inflater;

	public NotifyListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notifylist.size();
	}

	@Override
	public Notify getItem(int position) {
		return notifylist.get(position);
	}

	/**
	 * Clears the list, then copies the caller's items in and redraws, so each call replaces all
	 * the rows rather than adding to them.
	 */
	public void setData(List<Notify> notifylist) {
		this.notifylist.clear();
		this.notifylist.addAll(notifylist);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		notifylist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notify_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.theme = (TextView) convertView.findViewById(R.id.theme);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.mTitle_layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.mLink_layout = (LinearLayout) convertView.findViewById(R.id.link_layout);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			// The tag keeps the holder, so a recycled view skips the findViewById lookups below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Notify notify = this.getItem(position);
		holder.title.setText(notify.title);
		holder.time.setText(notify.noticeTime);
		// The link text row is hidden when link is null or empty, and shown with the text
		// otherwise.
		if (TextUtils.isEmpty(notify.link)) {
			holder.theme.setVisibility(View.GONE);
		} else {
			holder.theme.setVisibility(View.VISIBLE);
			holder.theme.setText(notify.link);
		}
		holder.content.setText(notify.content);
		// A recycled row starts collapsed, so it does not keep the state of the item it showed.
		holder.maxline = 2;
		holder.arrow.setRotation(0);
		holder.content.setMaxLines(holder.maxline);
		// 点击标题在折叠(2行)和展开(10行)之间切换
		holder.mTitle_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The expanded or collapsed state is kept in the holder, so it belongs to the row
				// view, not to the item. Expanding sets 10 lines and rotates the arrow by 180
				// degrees.
				if (holder.maxline == 2) {
					holder.maxline = 10;
					holder.arrow.setRotation(180);
				} else {
					holder.maxline = 2;
					holder.arrow.setRotation(0);
				}
				holder.content.setMaxLines(holder.maxline);
			}
		});
		// The listener is set again on every bind, so a recycled row opens the link of the item it
		// now shows.
		if (notify.contentType.equals("link")) {
			holder.mLink_layout.setVisibility(View.VISIBLE);
			holder.mLink_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the URI with ACTION_VIEW, which goes to whatever installed app handles
					// that URI.
					Uri uri = Uri.parse(notify.link);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				}
			});
		} else {
			holder.mLink_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views together with its current line limit. 2 lines means collapsed.
	 */
	class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView content;
		private TextView theme;
		private LinearLayout mTitle_layout, mLink_layout;
		private ImageView arrow;
		private int maxline = 2;
	}

}
