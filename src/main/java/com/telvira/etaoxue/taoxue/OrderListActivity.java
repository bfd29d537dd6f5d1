/*
 * Lists the organisation's course orders ten per page with pull-to-refresh and load-more, and
 * opens OrderFollowActivity for a tapped order. startIndex is the page number sent as pageNo:
 * onRefresh resets it to 1 and clears both orderlist and the adapter, and onLoadMore raises it.
 * getData posts the request and on success hands the page to the adapter and appends it to
 * orderlist. Each successful page also starts dingwei, whose first location fix is passed to the
 * adapter as a "latitude,longitude" string.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.OrderFollowResult;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import utils.view.xlistview.XListView;

public class OrderListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView listview;
	private OrderListAdapter adapter;
	private View no_data;
	private LocateUtils locateUtils;

	/**
	 * One-based page number; getData sends it as pageNo.
	 */
	private int startIndex = 1;

	/**
	 * Every loaded order in display order, used to find the order behind a tapped row.
	 */
	private List<OrderFollowResult> orderlist = new ArrayList<OrderFollowResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_order);
		title.setText("我的课程订单");
	
		listview = (XListView) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);
		adapter = new OrderListAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (position <= orderlist.size()) {
					Intent i = new Intent(context, OrderFollowActivity.class);
					// List positions are one ahead of orderlist indexes, so position 1 opens
					// orderlist.get(0).
					OrderFollowResult order = orderlist.get(position - 1);
					Bundle b = new Bundle();
					b.putSerializable("order", order);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		locateUtils=new LocateUtils(context);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 获得订单列表后调用定位
	 */
	public void dingwei() {
		locateUtils.setListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				adapter.setLocation(location.getLatitude()+","+location.getLongitude());
				// Stopping after the first fix gives the adapter one location per dingwei call.
				locateUtils.stopLocate();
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
	@Override
	public void onRefresh() {
		startIndex = 1;
		orderlist.clear();
		adapter.clearData();
		// The last page or an empty result turns load-more off, so a refresh turns it back on.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}

	/**
	 * Asks for the next page. A failed request rolls startIndex back, so the next load-more asks for
	 * the same page again.
	 */
	@Override
	public void onLoadMore() {
		startIndex++;
		getData();
	}

	/**
	 * 
	 * @param status
	 *            根据此状态吗，判断列表是否有数据，并作出响应处理
	 */
	public void setNoData(int status) {
		// 2002 is handled as an empty list: the no_data view is shown and load-more is disabled;
		// any other status hides no_data.
		if (status == 2002) {
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {

				if (success) {
					try {
						PageResponse data = JSON.parseObject(result,
								PageResponse.class);

						if (data.status == 2000) {
							List<OrderFollowResult> list = JSON.parseArray(
									data.response.toString(),
									OrderFollowResult.class);
							adapter.setData(list);
							orderlist.addAll(list);
							// With 25 total rows, page 2 gives 20 < 25 and load-more stays on;
							// page 3 gives 30 >= 25 and load-more is turned off.
							if (startIndex * 10 >= data.totalRows) {
								listview.setPullLoadEnable(false);
							}
							//..........获取距离
							dingwei();
						} else if (data.status != 2002) {
							// Never goes below page 1, so a failed first page is asked for as page
							// 1 again.
							startIndex = Math.max(1, startIndex - 1);
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
						startIndex = Math.max(1, startIndex - 1);
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Log.d("test", "发送失败");
					startIndex = Math.max(1, startIndex - 1);
				}
				// Runs after every outcome, including parse errors and failed sends, so the
				// refresh and load-more indicators always stop.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("userType", "trainessOrg");
		// Must match the 10 used in the last-page check above.
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getOrderList, params, callback);

	}
}
