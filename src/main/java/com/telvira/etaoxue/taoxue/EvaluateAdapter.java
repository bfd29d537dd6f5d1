/*
 * Shows comments with avatar, name, score, text and praise count, and passes a tap on a row's
 * praise area to the callback set by setCallBack. The adapter does not change the count itself.
 * The callback gets the user id, the comment id and the fixed strings "praise" and "comment".
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	private Context context;
	private List<Comments> comments_list = new ArrayList<Comments>();
	private LayoutInflater inflater;
	/**
	 * Gets praise taps; while it is null, taps are ignored.
	 */
	private AgencyDetailActivity.GradeOnclick grade_callback;

	public EvaluateAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments_list.size();
	}

	@Override
	public Comments getItem(int position) {
		return comments_list.get(position);
	}

	public void clearData() {
		comments_list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends to what is already shown, so two calls with three comments each give six rows; call
	 * clearData first to replace them.
	 */
	public void setData(List<Comments> comments_list) {
		this.comments_list.addAll(comments_list);
		notifyDataSetChanged();
	}

	public void setCallBack(AgencyDetailActivity.GradeOnclick callback) {
		grade_callback = callback;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_evaluate, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.icon);
			holder.zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
			holder.zan_num = (TextView) convertView.findViewById(R.id.zan_num);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.zan_layout = convertView.findViewById(R.id.zan_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comments comment = comments_list.get(position);
		RoundImgLoader.display(comment.userThumb, holder.head);
		holder.zan_num.setText(comment.commentPraise + "");
		holder.name.setText(comment.userName);
		holder.grade.setText("评分：" + comment.commentScore);
		holder.description.setText(comment.comment);

		// The listener is set again on every bind so a recycled row reports the comment it now
		// shows; with no callback set, a tap does nothing.
		holder.zan_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (grade_callback != null) {
					grade_callback.grade(comment.userId, comment.commentId,
							"praise", "comment");
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		ImageView zan_img;
		TextView zan_num;
		TextView name;
		TextView grade;
		TextView description;
		View zan_layout;
	}

}
