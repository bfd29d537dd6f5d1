/*
 * Lists courses from the getTschache endpoint with a keyword search, 10 per page. getTs posts the
 * token, training service id, URL-encoded search text and page number; each successful page is
 * appended to classlist and the whole list is copied into the adapter. The search button and
 * pull-to-refresh both go through onRefresh, which clears everything and restarts at page 1, while
 * onLoadMore asks for the next page. After each successful page, dingwei takes one location fix
 * and passes it to the adapter as a latitude,longitude string.
 */
package com.telvira.etaoxue.found;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.CauseInfo;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import utils.view.xlistview.XListView;

public class TuiKeHistoryActivity extends BaseActivity implements XListView.IXListViewListener{

	private EditText mSearch_text;
	private Button mBtn_search;
	private XListView listview;
	private TuiKeHistoryAdapter adapter;
	/**
	 * Activity-side list; the adapter keeps its own copy, refreshed through setData.
	 */
	private List<CauseInfo> classlist = new ArrayList<CauseInfo>();
	private int startIndex = 1;
	private View no_data;
	private LocateUtils locateUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		title.setText("推课记录");
		listview = (XListView) findViewById(R.id.listview);
		no_data = findViewById(R.id.no_data);
		adapter = new TuiKeHistoryAdapter(context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		// Paging starts on and is turned off after the last page or on status 2002.
		listview.setPullLoadEnable(true);
		locateUtils = new LocateUtils(this);
		mSearch_text = (EditText) findViewById(R.id.search_text);
		mBtn_search = (Button) findViewById(R.id.btn_search);
		mBtn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Searches with the current keyword from page 1.
				onRefresh();
			}
		});
		getTs();
	}
	public void getTs() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			public void loaded(boolean isSucc, String result) {
				if (isSucc) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							// classlist keeps every page loaded since the last refresh, and the
							// adapter shows all of it.
							classlist.addAll(JSON.parseArray(data.response.toString(),CauseInfo.class));
							adapter.setData(classlist);
							// Example: with totalPages 2, once page 2 loads, 2 >= 2 and load-more
							// is disabled.
							if (startIndex>=data.totalPages) {
								listview.setPullLoadEnable(false);
							}
							// A fresh listener is registered and locating restarts after each
							// successful page.
							dingwei();
						}else if (data.status == 2002) {
							listview.setPullLoadEnable(false);
						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
						// Runs for every parsed status, so a successful page hides the empty view
						// again.
						setNoData(data.status);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Log.d("test", "发送失败");
				}
				// Stopped in every outcome, including a failed send or a parse error.
				listview.stopLoadMore();
				listview.stopRefresh();
			}
			public void loading(long count, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		try {
			// Encoded as UTF-8 before sending; if encoding throws, the keyword is left out and the
			// request still goes out.
			params.addBodyParameter("keyWord", URLEncoder.encode(mSearch_text.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("pageNo", startIndex+"");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getTschache, params, callback);
	}
	public void setNoData(int status){
		if (status==2002) {
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
		}else {
			no_data.setVisibility(View.GONE);
		}
	}
	
	public void dingwei(){
		locateUtils.setListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Latitude comes first, joined by a comma, and locating stops after this first fix
				// so further updates don't keep redrawing the list.
				adapter.setLocation(location.getLatitude()+","+location.getLongitude());
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}
	
	public void onRefresh() {
		// Clears both the activity's list and the adapter's copy so a new search doesn't append to
		// old results.
		startIndex = 1;
		classlist.clear();
		adapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getTs();
	}
	public void onLoadMore() {
		startIndex++;
		getTs();
	}
}
