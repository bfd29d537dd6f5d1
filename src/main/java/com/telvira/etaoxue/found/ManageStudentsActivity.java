/*
 * Shows the students of one course in a pull-to-refresh list that loads ten at a time. Each
 * getData call posts the current page number to the class-users address and appends the parsed
 * UserManagerResult entries to the shared list that the inner adapter reads directly. Paging stops
 * when the page reaches totalPages or the server answers 2002. Pulling down resets to page 1 and
 * clears the list; pulling up asks for the next page.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.UserManagerResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import utils.view.xlistview.XListView;

/**
 * 一门课程的学员列表（分页）
 */
public class ManageStudentsActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listview;
	/**
	 * Page number sent as pageNo, starting at 1; onRefresh resets it and onLoadMore advances it
	 * before each extra request.
	 */
	private int startIndex = 1;
	/**
	 * -1 when the launching intent carries no "causeId" extra; it is still sent as is.
	 */
	private int causeId;
	private ManageStudentsAdapter adapter;
	/**
	 * Every loaded page accumulates here; the adapter reads this list directly, so changes need
	 * notifyDataSetChanged.
	 */
	private List<UserManagerResult> response = new ArrayList<UserManagerResult>();
	private View no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_students);
		title.setText("学员列表");
		causeId = getIntent().getIntExtra("causeId", -1);
		listview = (XListView) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);
		adapter = new ManageStudentsAdapter(context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		getData();
	}

	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			public void loaded(boolean isSucc, String result) {
				if (isSucc) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							response.addAll(JSON.parseArray(data.response.toString(),
									UserManagerResult.class));
							adapter.notifyDataSetChanged();
							// With totalPages 3, pages 1 and 2 leave load-more on and page 3 turns
							// it off; a reply reporting 0 pages turns it off after page 1.
							if (startIndex >= data.totalPages) {
								listview.setPullLoadEnable(false);
							}
						} else if (data.status == 2002) {
							listview.setPullLoadEnable(false);
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
						// Runs after every parsed reply, so the empty view also appears when the
						// first page fails or comes back empty.
						no_data.setVisibility(response.isEmpty() ? View.VISIBLE : View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
				// Both indicators are stopped whatever happened, including a failed send or a
				// caught parse exception, so the list does not stay in its loading state.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			public void loading(long count, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The business id comes from the stored "trainingServiceId" value.
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId") + "");
		params.addBodyParameter("causeId", causeId + "");
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getClassUsers, params, callback);
	}

	class ManageStudentsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ManageStudentsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return response.size();
		}

		@Override
		public UserManagerResult getItem(int position) {
			return response.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
			TextView join_time;
			TextView join_status;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_manage_students, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.join_time = (TextView) convertView.findViewById(R.id.join_time);
				holder.join_status = (TextView) convertView.findViewById(R.id.join_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserManagerResult info = getItem(position);
			holder.name.setText(info.user.userName);
			holder.join_time.setText("加入时间：" + info.joinTime);
			holder.join_status.setText("状态：" + info.joinStatus);
			return convertView;
		}
	}

	public void onRefresh() {
		startIndex = 1;
		response.clear();
		adapter.notifyDataSetChanged();
		// Re-enabled because an earlier last page or 2002 reply may have turned load-more off.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}

	public void onLoadMore() {
		startIndex++;
		getData();
	}
}
