/*
 * Lists join applications page by page, lets the user select rows in ShenHeAdapter and submits the
 * selected ones in one check request. The data is loaded in onResume through onRefresh, not in
 * onCreate, so returning to the screen reloads it from page 1. getData posts the page number, a
 * size of 10 and the stored training id, then appends the results to joinApplyResponse and passes
 * the list to the adapter. A confirm click copies the adapter's selection, asks for confirmation,
 * and shenHe sends the ids as a bracketed list with checkStatus "1". A 2000 reply refreshes the
 * list and clears the selection.
 */
package com.telvira.etaoxue.found;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.JoinApplyResponse;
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

import utils.view.customerview.CustomDialog;
import utils.view.xlistview.XListView;

public class ShenHeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private XListView listview;
	private ShenHeAdapter adapter;
	private View no_data;
	/**
	 * Holds every page loaded since the last refresh. It is passed to the adapter after each page
	 * arrives.
	 */
	private List<JoinApplyResponse> joinApplyResponse = new  ArrayList<JoinApplyResponse>();
	/**
	 * One-based page number sent as pageNo. onRefresh sets it back to 1 and onLoadMore increments
	 * it.
	 */
	private int startIndex = 1;
	/**
	 * A copy of the adapter's selection, taken when the user clicks. onRefresh clears it and
	 * passes it back to the adapter.
	 */
	private List<JoinApplyResponse> selected = new ArrayList<JoinApplyResponse>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenhe);
		title.setText("审核");
		listview = (XListView) this.findViewById(R.id.listview);
		no_data = this.findViewById(R.id.no_data);
		adapter = new ShenHeAdapter(this.context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		// btn_1 comes from BaseActivity. Here it is shown with the right icon and routed to
		// onClick.
		btn_1.setVisibility(View.VISIBLE);
		btn_1.setImageResource(R.drawable.right);
		btn_1.setOnClickListener(this);
		
	}
	/**
	 * Tapping OK dismisses the dialog and reloads the list from page 1.
	 */
	public void createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提  示");
		builder.setMessage("审核成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						onRefresh();
					}
				});
		builder.create().show();
	}
	/**
	 * The request is asynchronous, so rows change only inside loaded. Pull-up is disabled once
	 * startIndex reaches totalPages, or when the status is 2002.
	 */
	public void getData() {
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
						if(data.status==2000){//数据列表非空
							joinApplyResponse.addAll(JSON.parseArray(data.response
									.toString(), JoinApplyResponse.class));
							adapter.setData(joinApplyResponse);
							
							// For example, with totalPages 2, loading page 2 leaves startIndex at
							// 2, and 2 >= 2 turns pull-up off.
							if(startIndex >= data.totalPages){//没有更多数据了，禁止上拉刷新
								listview.setPullLoadEnable(false);
							}
						}else if(data.status!=2002){
							Toast.makeText(ShenHeActivity.this.context, "获取失败",
									Toast.LENGTH_SHORT).show();
						}
						setNoData(data.status);
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
				// Runs on both success and transport failure, so the pull indicators always end.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("pageNo", startIndex + "");
		params.addBodyParameter("size", "10");
		// The int preference stored under "trainingServiceId" is sent as the trainingBusinessId
		// parameter.
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.joinClassList, params, callback);
	}
	/**
	 * Status 2002, an empty result, disables pull-up and shows the empty view. Any other status
	 * hides it.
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
	@Override
	public void onRefresh() {
		startIndex = 1;
		joinApplyResponse.clear();
		adapter.clearData();
		// The selection is cleared together with the rows, so ids from rows that were reloaded
		// away are not submitted later.
		selected.clear();
		adapter.setSelected(selected);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}
	@Override
	public void onLoadMore() {
		startIndex ++ ;
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right1:
			// Copies the adapter's current selection. An empty selection shows a toast and returns
			// before any dialog appears.
			selected.clear();
			selected.addAll(adapter.getSelected());
			if (selected.size() == 0) {
				Toast.makeText(context, "未选择学员", Toast.LENGTH_SHORT).show();
				return;
			}
			showTipDialog();
			break;

		default:
			break;
		}
		
	}
	// 将选中的申请id拼成 [id1,id2,...] 形式
	public String getApplyIds(){
		// Reads adapter.getSelected() at call time, not the selected field. For example, scIds 12
		// and 15 build "[12," then "[12,15,"; dropping the last comma and adding "]" gives
		// "[12,15]". An empty selection returns "".
		String json = "";
		List<JoinApplyResponse> temp = adapter.getSelected();
		if(temp.size()!=0){
			json="[";
			for(JoinApplyResponse jar:temp){
				json = json+jar.scId+",";
			}
			json = json.substring(0,json.length()-1);
			return json+"]";
		}
		return "";
	}
	public void showTipDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("通过这些请求？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Every selected id is sent in one request, with checkStatus "1".
						shenHe(getApplyIds(),"1");
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						
					}
				});
		builder.create().show();
	}
	/**
	 * Posts the token, the bracketed id list and checkStatus to joinCheck. Unlike
	 * PersonHomeActivity, success here is status 2000, which triggers onRefresh. Any other status
	 * shows a failure toast.
	 */
	public void shenHe(String applyIds,String checkStatus) {
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if(data.status==2000){
							Toast.makeText(ShenHeActivity.this.context, "审核成功", Toast.LENGTH_SHORT).show();
							onRefresh();
						}else{
							Toast.makeText(ShenHeActivity.this.context, "审核失败", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else {
					Log.d("test", "发送失败");
				}
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("applyIds", applyIds);
		params.addBodyParameter("checkStatus", checkStatus);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.joinCheck, params, callback);
	}
}
