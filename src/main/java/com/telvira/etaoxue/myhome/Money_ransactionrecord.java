/*
 * Shows a paged list of transaction records fetched by POST, ten per page. onCreate wires the
 * XListView to this activity and calls onRefresh. onRefresh resets the page and list, and
 * onLoadMore moves to the next page; both then call getRecordList. Its callback appends the parsed
 * rows to moneylist, hands the list to the adapter and turns off load-more on the last page.
 * setNoData then shows or hides the empty view. moneylist and startIndex are shared across
 * requests, so each request depends on the page state the previous one left.
 */
package com.telvira.etaoxue.myhome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.MoneyRecordResponse;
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

public class Money_ransactionrecord extends BaseActivity implements View.OnClickListener
,XListView.IXListViewListener{

	private View no_data;
	private MoneyRecordAdapter adapter;
	private List<MoneyRecordResponse> moneylist = new ArrayList<MoneyRecordResponse>();
	private XListView listview;
	/**
	 * Page number sent as pageNo. It starts at 1, not 0; onRefresh resets it and onLoadMore raises
	 * it before each request; a load-more that fails lowers it again.
	 */
	private int startIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_ransactionrecord);
		no_data = findViewById(R.id.no_data);
		adapter = new MoneyRecordAdapter(context);
		listview = (XListView) findViewById(R.id.recods_list);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		
		title.setText("交易记录");
		no_data = findViewById(R.id.no_data);
		onRefresh();
		
	}

	@Override
	public void onClick(View arg0) {

	}
	
	public void getRecordList(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack cb = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				try {
					if (success) {
						PageResponse response = JSON.parseObject(result,
								PageResponse.class);
						// Only 2000 adds rows, and only 2002 shows the empty view through
						// setNoData; any other status is reported as a failure.
						if (response.status == 2000) {
							
							// A page is added below the rows already shown; onRefresh empties the
							// list first.
							moneylist.addAll(JSON.parseArray(
									response.response.toString(),
									MoneyRecordResponse.class));
							adapter.setData(moneylist);
							// With totalPages 3, the request for page 3 disables further pull-up
							// loading.
							if(startIndex>=response.totalPages){
								listview.setPullLoadEnable(false);
							}
						} else if(response.status == 2002){
							listview.setPullLoadEnable(false);
						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
							.show();
							// a failed load-more asks for the same page again next time
							if(startIndex>1) startIndex--;
						}
						setNoData(response.status);
					}else{
						Log.d("test", "发送失败");
						// Network failure and the exception below roll back the page the same way
						// as a bad status.
						if(startIndex>1) startIndex--;
					}
				}catch(Exception e){
					e.printStackTrace();
					if(startIndex>1) startIndex--;
				}
				// Both indicators are stopped on every outcome, including exceptions, so the pull
				// spinner never stays visible.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The stored int is concatenated with an empty string to send it as text.
		params.addBodyParameter("trainingBusinessId",pref.getInt("trainingServiceId")+"");
		params.addBodyParameter("pageNo",startIndex+"");
		params.addBodyParameter("size","10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.TixianList, params, cb);
	}
	/**
	 * Only called after a successful parse; 2002 also blocks further loading.
	 */
	public void 	setNoData(int status){
		if(status == 2002){
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		}else{
			no_data.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onRefresh() {
		// The page resets to 1 and the rows are cleared before the request, so the first page is
		// not appended after old rows.
		startIndex = 1;
		moneylist.clear();
		adapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getRecordList();
	}
	@Override
	public void onLoadMore() {
		// The page is raised before sending; the callback lowers it again if the request fails.
		startIndex++;
		getRecordList();
	}
}
