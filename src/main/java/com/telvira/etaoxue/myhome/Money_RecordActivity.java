/*
 * Shows a paged list of transaction records fetched by POST, ten rows per request. onCreate sets
 * up an XListView with pull-to-refresh and load-more, then calls onRefresh, which resets the page
 * counter and the shared moneylist before calling getRecordList. onLoadMore moves to the next page
 * and calls getRecordList as well. The callback appends each page to moneylist and hands the whole
 * list to the adapter. It turns load-more off after the last page or a 2002 status, and always
 * stops both list indicators when it finishes.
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

public class Money_RecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView listview;
	private MoneyRecordAdapter adapter;
	/**
	 * Holds every row loaded since the last refresh, and the adapter receives this whole list
	 * after each page arrives.
	 */
	private List<MoneyRecordResponse> moneylist = new ArrayList<MoneyRecordResponse>();
	/**
	 * This is the server page number and starts at 1. onRefresh resets it to 1, and onLoadMore
	 * increments it before each request; a load-more that fails takes it back.
	 */
	private int startIndex=1;
	private View no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_ransactionrecord);
		no_data=findViewById(R.id.no_data);
		adapter = new MoneyRecordAdapter(context);
		listview = (XListView) findViewById(R.id.recods_list);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		title.setText("交易记录");
		no_data=findViewById(R.id.no_data);
		// Loads page 1 through the same reset path that pull-to-refresh uses.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
	}
	
	
	
	public void getRecordList(){
		HttpUtils http=new HttpUtils();
		ApiRequestCallBack callback=new ApiRequestCallBack(this) {
			
			@Override
			public void loading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void loaded(boolean success, String response) {
				if(success){
					try{
						PageResponse pageResp=JSON.parseObject(response,PageResponse.class);
						if (pageResp.status==2000) {
							// A page is added below the rows already shown; onRefresh empties the list first.
							moneylist.addAll(JSON.parseArray(pageResp.response.toString(),MoneyRecordResponse.class));
							adapter.setData(moneylist);
							
							// Example: with totalPages 3, the response for page 3 disables
							// load-more. With totalPages 0, page 1 disables it as well.
							if(startIndex>=pageResp.totalPages)
								listview.setPullLoadEnable(false);
								
							
						}else if(pageResp.status==2002){
							// Status 2002 is handled as no records; setNoData below also shows the
							// empty view.
							listview.setPullLoadEnable(false);
						}else{
				        	Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				        	// a failed load-more asks for the same page again next time
				        	if(startIndex>1) startIndex--;
				        }
						// Runs for every parsed status, so any status other than 2002 hides the
						// empty view.
						setNoData(pageResp.status);
					}catch (Exception e) {
						e.printStackTrace();
						// A response that cannot be parsed gets the same page rollback as a failed
						// status, but no toast.
						if(startIndex>1) startIndex--;
					}
				}else{
					Log.d("test", "发送失败");
					if(startIndex>1) startIndex--;
				}
				// Both indicators are stopped on every outcome, because either gesture may have
				// started this request.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		};		
		Preferences pref=new Preferences(context);
		RequestParams params=new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		params.addBodyParameter("pageNo", startIndex+"");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.TixianList, params, callback);
	}

	/**
	 * Toggles the empty view by status: for 2002 it also disables load-more and shows no_data;
	 * otherwise it hides no_data.
	 */
	public void setNoData(int status){
	      if(status== 2002){
	    	  listview.setPullLoadEnable(false);
	        	no_data.setVisibility(View.VISIBLE);
	      }else{
	        	no_data.setVisibility(View.GONE);
	      }
	    }
	
	@Override
	public void onRefresh() {
		startIndex=1;
		moneylist.clear();
		// Clears the adapter as well, so old rows disappear before the new response arrives.
		adapter.clearData();
		// Turns load-more back on, since reaching the last page or getting 2002 switched it off.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getRecordList();
	}

	@Override
	public void onLoadMore() {
		startIndex++;
		getRecordList();
	}
}
