/*
 * Shows a paged list of market entries fetched by POST, ten rows per page, in request mode or
 * market mode as chosen by the "flag" extra. onCreate wires up the list, the search button and the
 * location button, starts a one-shot location fix, then loads page one. Refresh and search reset
 * the page and both row lists before calling getData, while load more raises the page first. The
 * callback appends each page to the adapter and to datalist together, so item clicks can map list
 * positions back to entries.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.JiekeResponse;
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
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.LocationChooseDialog;
import utils.view.xlistview.XListView;

public class MarketActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	private XListView listview;
	private MarketAdapter adapter;
	/**
	 * One-based page number sent as pageNo; reset to 1 on refresh, incremented on load more and
	 * lowered again when that page fails, so the next load more asks for it once more.
	 */
	private int startIndex = 1;
	/**
	 * Holds the adapter's rows in the same order: getData appends to both and onRefresh clears
	 * both, so index-1 on click points at the entry shown in that row.
	 */
	private List<JiekeResponse> datalist = new ArrayList<JiekeResponse>();
	private EditText input_text;// 搜索内容
	private View btn_search;// 搜索按钮
	/**
	 * onCreate overwrites this with the "flag" extra; when the extra is absent it becomes null,
	 * which shows the market title and sends type 1.
	 */
	private String flag = "request";
	private TextView cityView;// 显示城市
	private LocationChooseDialog xxddDialog;// 定位的自定义对话框
	private BDLocation location;// 百度定位的信息
	private LocateUtils locateUtils;// 百度定位
	private View dingwei;
	private View no_data;
	private ImageView arrow;// 下拉视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		Intent i = getIntent();
		btn_search = findViewById(R.id.search);
		no_data = findViewById(R.id.no_data);
		input_text = (EditText) findViewById(R.id.input_text);
		cityView = (TextView) findViewById(R.id.city_text);
		arrow = (ImageView) findViewById(R.id.arrow);
		dingwei = findViewById(R.id.dingwei);
		flag = i.getStringExtra("flag");
		if (flag != null && flag.equals("request")) {
			title.setText("学员课程请求");
			// The location button is hidden in request mode, so the city sent is whatever cityView
			// already holds.
			dingwei.setVisibility(View.GONE);
		} else {
			title.setText("淘课市场");
		}

		listview = (XListView) findViewById(R.id.list);
		adapter = new MarketAdapter(context);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		dingwei.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// list positions are offset by the header view, which opens nothing
				if (index > 0 && index <= adapter.getCount()) {
					Intent i = new Intent(context,
							RequestDetailActivity.class);
					i.putExtra("casRequestId",
							datalist.get(index-1).causeRequest.casRequestId);
					startActivity(i);
				} else if (index > adapter.getCount()) {
					onLoadMore();
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRefresh();
			}
		});

		locateUtils = new LocateUtils(context);
		dingwei();
		getData();
	}

	/**
	 * Takes a single fix: the first location received is kept and updates stop at once, and
	 * showDiDian passes it to the dialog only if it has arrived by then.
	 */
	public void dingwei() {
		locateUtils.setListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				location = arg0;
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}

	/**
	 * Sends the request for page startIndex with the current search text and city, and the
	 * callback consumes the reply; both the refresh and load-more spinners are stopped after every
	 * outcome.
	 */
	public void getData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean result, String data) {
				if (result) {
					try {
						PageResponse pg = JSON.parseObject(data,
								PageResponse.class);
						// Status 2000 appends the page; 2002 leaves the rows as they are and only
						// shows the empty view through setNoData; any other status, a parse error
						// or a failed send lowers startIndex.
						if (pg.status == 2000) {
							List<JiekeResponse> dtlist = JSON.parseArray(
									pg.response.toString(),
									JiekeResponse.class);
							adapter.setData(dtlist);
							datalist.addAll(dtlist);
							// Load more is turned off once the pages cover totalRows: on page 3
							// with 25 rows, 30 >= 25 disables it, while on page 2, 20 < 25 keeps
							// it on.
							if (startIndex * 10 >= pg.totalRows) {
								listview.setPullLoadEnable(false);
							}
						} else if (pg.status != 2002) {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
							startIndex--;
						}
						setNoData(pg.status);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						startIndex--;
					}
				} else {
					Log.d("test", "发送失败");
					startIndex--;
				}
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
		params.addBodyParameter("size", "10");
		// Sends type 2 in request mode and type 1 otherwise, including when flag is null.
		if ("request".equals(flag)) {
			params.addBodyParameter("type", "2");
		} else {
			params.addBodyParameter("type", "1");
		}
		String keyword = input_text.getText().toString();
		String city = cityView.getText().toString();

		// Keyword and city are percent-encoded as UTF-8 before they are added; every Java platform
		// supports UTF-8, so the catch does not run in practice.
		try {
			params.addBodyParameter("keyWord",
					java.net.URLEncoder.encode(keyword,"utf-8"));
			params.addBodyParameter("city",
					java.net.URLEncoder.encode(city, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getMarketList, params,
				callback);
	}

	/**
	 * 显示定位的alertdialog
	 */
	public void showDiDian() {
		// The dialog is built once and reused, so its listeners are attached only on that first
		// build.
		if (xxddDialog == null) {
			xxddDialog = new LocationChooseDialog(MarketActivity.this);
			xxddDialog
					.setConfirmTextOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							xxddDialog.dismiss();
							// Only the label changes here; the chosen city reaches the server on
							// the next search or refresh, which reads cityView.
							cityView.setText(xxddDialog.shi);
							
						}
					});
			       xxddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Undoes the 180-degree turn made when the dialog opened, however the dialog
					// is closed.
					arrow.setRotation(0);
				}
			});
		}
		// Until a fix has arrived, the dialog opens without a location.
		if (location != null) {
			xxddDialog.setLoc(location);
		}
		xxddDialog.show();
	}

	/**
	 * Status 2002 shows the empty view and turns off load more; every other status hides the view,
	 * failure statuses included.
	 */
	public void setNoData(int status) {
		if (status == 2002) {
			listview.setPullLoadEnable(false);
			no_data.setVisibility(View.VISIBLE);
			
		} else {
			no_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page one with empty lists, so the reply's rows replace what was shown
		// rather than extend it.
		startIndex = 1;
		datalist.clear();
		adapter.clearData();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		startIndex++;
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fix may never arrive, so the updates that dingwei started are stopped here too.
		locateUtils.stopLocate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingwei:
			showDiDian();
			arrow.setRotation(180);
			break;
		default:
			break;
		}
	}
}
