/*
 * Shows a paged notification list with two mutually exclusive tabs that pick the request's type,
 * "platform" or "training". Every tab switch or pull-down runs onRefresh, which resets the page to
 * 1, clears both lists and calls getNotifyList. getNotifyList posts the token, type, page number
 * and a page size of 10, then asynchronously appends the returned Notify items to notifylist and
 * hands the whole list to the adapter. Pull-up increments startIndex for the next page, until the
 * last page or an empty response turns pull-up off. startIndex, type and notifylist are shared
 * between the listeners and the callback.
 */
package com.telvira.etaoxue.found;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.Notify;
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

public class NotifyListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView listview;
	private NotifyListAdapter adapter;// 数据适配器
	private View no_data;
	/**
	 * One-based page number sent as pageNo. onRefresh sets it back to 1 and onLoadMore increments
	 * it before each request.
	 */
	private int startIndex = 1;
	/**
	 * Holds every page loaded since the last refresh. setData copies it into the adapter's own
	 * list after each page.
	 */
	private List<Notify> notifylist = new ArrayList<Notify>();
	private RadioButton rb1 , rb2;
	/**
	 * Sent as the type parameter. The radio listeners change it before they call onRefresh, so the
	 * refreshed request uses the new tab.
	 */
	private String type = "platform";
	private TextView num1 , num2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_list);
		listview = (XListView) this.findViewById(R.id.listview);
		no_data = this.findViewById(R.id.no_data);
		adapter = new NotifyListAdapter(this.context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		title.setText("通知");
		num1 = (TextView)findViewById(R.id.num1);
		num2 = (TextView)findViewById(R.id.num2);
		
		rb1 =  (RadioButton)findViewById(R.id.rb1);
		rb2 =  (RadioButton)findViewById(R.id.rb2);
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Only the checked call does anything. Unchecking the other button here fires that
				// button's listener with false, which is ignored, so one tab click sends only one
				// request.
				if( arg1){
					rb2.setChecked(false);
					type = "platform";
					num1.setVisibility(View.INVISIBLE);
					onRefresh();
					
				}
			}});
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					rb1.setChecked(false);
					type = "training";
					num2.setVisibility(View.INVISIBLE);
					onRefresh();
					
				}
			}});
		// Checking rb1 here runs its listener, which unchecks rb2, sets type to "platform" and
		// loads the first list.
		rb1.setChecked(true);
		num1.setVisibility(View.INVISIBLE);
	}
	/**
	 * Status 2002, an empty result, disables pull-up and shows the empty view. Any other status
	 * hides it, so a later 2000 response removes a stale empty view.
	 */
	public void setNoData(int code){
		//2002:无对应数据
		if(code == 2002){
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		}else{
			no_data.setVisibility(View.GONE);
		}
	}
	/**
	 * The HTTP call is asynchronous. The list only changes inside loaded, after this method has
	 * returned.
	 */
	public void getNotifyList(){
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						// Status 2000 adds this page's items to the rows already loaded.
						if(data.status==2000){//数据列表非空
							notifylist.addAll(JSON.parseArray(data.response
									.toString(), Notify.class));
							adapter.setData(notifylist);
							
							// For example, with totalPages 3, loading page 3 leaves startIndex at
							// 3, and 3 >= 3 turns pull-up off.
							if(startIndex >= data.totalPages){//没有更多数据了，禁止上拉刷新
								listview.setPullLoadEnable(false);
							}
						}else if(data.status!=2002){
							Toast.makeText(NotifyListActivity.this.context, "获取失败",
									Toast.LENGTH_SHORT).show();
						}
						setNoData(data.status);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Both badges become visible after any transport success, even when parsing
					// failed.
					num1.setVisibility(View.VISIBLE);
					num2.setVisibility(View.VISIBLE);
				} else {
					Log.d("test", "发送失败");
				}
				// Runs on both success and transport failure, so the pull-down and pull-up
				// indicators always end.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("type", type);
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getNotify, params, callback);
	}
	@Override
	public void onClick(View arg0) {
		
		
	}
	@Override
	public void onRefresh() {
		
		startIndex = 1;
		notifylist.clear();
		adapter.clearData();
		// Pull-up is enabled again here because a previous last page or empty response may have
		// turned it off.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getNotifyList();
	}
	@Override
	public void onLoadMore() {
		// The next page's items are added after the existing rows by the callback.
		startIndex ++ ;
		getNotifyList();
		
	}
}
