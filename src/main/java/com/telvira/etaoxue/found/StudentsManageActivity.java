/*
 * Shows courses as a paged pull-to-refresh list and opens ManageStudentsActivity with the causeId
 * of the tapped course. getData posts the token, the stored training service id and the current
 * page number, 10 items per page, and appends the parsed page to response. onRefresh clears the
 * list and restarts from page 1, while onLoadMore asks for the next page; the callback stops both
 * list indicators whatever the outcome. Paging is turned off once the page number reaches
 * totalPages or the reply carries status 2002, which also shows the empty view.
 */
package com.telvira.etaoxue.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.CauseInfo;
import com.telvira.etaoxue.bean.PageResponse;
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

public class StudentsManageActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView listview;
	
	/**
	 * Page number sent as pageNo: starts at 1, reset by onRefresh and raised by onLoadMore.
	 */
	private int startIndex=1;
	private StudentsManageAdapter adapter;
	
	/**
	 * Every item loaded since the last refresh, in page order.
	 */
	private List<CauseInfo> response = new ArrayList<CauseInfo>();
	private View no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_students_class);
		title.setText("学员管理");
		listview = (XListView) findViewById(R.id.listview);
		no_data=findViewById(R.id.no_data);
		adapter = new StudentsManageAdapter(context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header, so items are shifted by one
				if (position-1< response.size()) {
					Intent i = new Intent(context, ManageStudentsActivity.class);
					i.putExtra("causeId",response.get(position-1).causeId);
					startActivity(i);
				}
				else {
					// Positions past the item count, such as the footer row, load the next page;
					// with 10 items, position 11 gives 10, which is not below 10.
					onLoadMore();
				}
			}
		});
		getData();
	}
	
	public void onClick(View v) {
	}

	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			public void loaded(boolean isSucc,String result) {
				if (isSucc) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status==2000) {
							// This page's items are added to the list. The adapter reads this
							// field directly, so the notify below is enough to show them.
							response.addAll(JSON.parseArray(data.response.toString(), CauseInfo.class));
							adapter.notifyDataSetChanged();
							// Example: on page 3 of 3, startIndex 3 >= totalPages 3, so pulling
							// for more is turned off.
							if (startIndex>=data.totalPages) {
								listview.setPullLoadEnable(false);
							}
						}else if(data.status!=2002){
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
						// Runs for every parsed status, so a successful page hides an empty view
						// left from before.
						setNoData(data.status);
					} catch (Exception e) {
						// A parse error is only printed; the indicators below are still stopped.
						e.printStackTrace();
					}
				}else {
					Log.d("test", "发送失败");
				}
				// Both indicators are stopped whichever action started the request and whether it
				// succeeded, so a failed fetch doesn't leave a spinner running.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
			public void loading(long count, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The stored id is sent as its decimal string.
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getClassList, params, callback);
	}
	
	/**
	 * Inner, non-static class so it can read the activity's response field.
	 */
	class StudentsManageAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		private Context context;
		
		public StudentsManageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		};
		
		@Override
		public int getCount() {
			// Reads the activity's response field, so it always reflects that list's current
			// contents.
			return response.size();
		}

		@Override
		public CauseInfo getItem(int position) {
			return response.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class ViewHolder{
			TextView text; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_studuents_class, null);
				holder.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CauseInfo info=getItem(position);
			holder.text.setText(info.causeName);
			return convertView;
		}
		
	}
	
	public void setNoData(int status){
		if (status==2002) {
			// Turning off load-more stops further page requests once status 2002 arrives.
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		}else {
			no_data.setVisibility(View.GONE);
		}
	}

	public void onRefresh() {
		// Clearing before the fetch keeps old pages from mixing with the new page 1, and the
		// notify empties the list at once rather than when the reply arrives; load-more is
		// re-enabled because a last page may have turned it off.
		startIndex = 1;
		response.clear();
		adapter.notifyDataSetChanged();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}

	public void onLoadMore() {
		// Raised before the request, so the number sent is that of the next page.
		startIndex++;
		getData();
	}
}
