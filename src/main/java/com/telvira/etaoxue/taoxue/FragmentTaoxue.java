/*
 * Builds the home tab. Three entries open the request market, the class market and the order list,
 * and a tip icon cycles through fixed messages. getAdvertisement posts the token and client type,
 * and on status 2000 it parses the list and calls setAdvertisement, which adds a pager and
 * indicator to advertise_layout. The fragment is itself the Runnable of the banner loop: run sends
 * message 0, and while flag is true the handler reposts the fragment for 3 seconds later and moves
 * the pager one page on. onResume starts the loop, and onPause and onStop stop it.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.AdvertisementResult;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FragmentTaoxue extends Fragment implements View.OnClickListener,
		Runnable {

	private View layout;
	private LinearLayout advertise_layout;
	private Context context;
	private View class_request_layout,market_layout, order_follow_layout;
	private AdvertisePageAdapter advertisePageAdapter;
	private List<AdvertisementResult> response = new ArrayList<AdvertisementResult>();
	private ViewPager viewPager;
	private ImageView image_tishi;
	private ArrayList<String> tipContents = new ArrayList<String>();
	/**
	 * Index of the page the timer shows; only the timer changes it, and it is kept when a new
	 * pager is set.
	 */
	private int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		layout = inflater.inflate(R.layout.frag_taoxue, container, false);
		initView();
		return layout;
	}

	private void initView() {
		advertise_layout = (LinearLayout) layout
				.findViewById(R.id.advertise_layout);
		class_request_layout = layout
				.findViewById(R.id.class_request_layout);
		market_layout = layout.findViewById(R.id.market_layout);
		order_follow_layout = layout
				.findViewById(R.id.order_follow_layout);
		image_tishi = (ImageView) layout.findViewById(R.id.image_tishi);

		class_request_layout.setOnClickListener(this);
		market_layout.setOnClickListener(this);
		order_follow_layout.setOnClickListener(this);
		image_tishi.setOnClickListener(this);
		getAdvertisement();

		// The fragment keeps tipContents when its view is created again, so the tips start over.
		tipContents.clear();
		tipContents.add("主人，快体验下吧！我快睡着了！");
		tipContents.add("主人，马上开始淘课之旅吧！");
		tipContents.add("主人，不要太快嘛！体力快不行了！");
		tipContents.add("好啦！不要玩我了，认真淘课吧！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_request_layout:
			Intent request = new Intent(context,
					MarketActivity.class);
			request.putExtra("flag", "request");
			startActivity(request);
			break;
		case R.id.market_layout:
			Intent market = new Intent(context, MarketActivity.class);
			market.putExtra("flag", "market");
			startActivity(market);
			break;

		case R.id.order_follow_layout:
			startActivity(new Intent(context, OrderListActivity.class));
			break;
		// Moves the first tip to the end before showing it, so the four tips appear in order and
		// the fifth tap shows the first one again.
		case R.id.image_tishi:
			String tipContent = tipContents.remove(0);
			tipContents.add(tipContent);
			Toast.makeText(context, tipContent, Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		flag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		flag = false;
		// Drops the queued tick, so a quick resume starts one loop, not a second beside it.
		handler.removeCallbacks(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag check stops a second loop from starting while one is running; run sends the
		// first tick at once instead of after the delay.
		if (!flag) {
			flag = true;
			run();
		}
	}

	/**
	 * True while the banner should scroll by itself; onResume sets it, onPause and onStop clear
	 * it, and the handler reads it before reposting.
	 */
	public boolean flag = false;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 图片轮播
				if (flag) {
					// The next tick is scheduled before the page moves, so it is due 3000 ms after
					// this one even when no pager exists yet.
					handler.postDelayed(FragmentTaoxue.this, 3000);
				}
				if (advertisePageAdapter != null) {
					// Wraps to the first page after the last one: with three pages, index 2 goes
					// back to 0; otherwise the index goes up by one with a smooth scroll.
					if (pageIndex == advertisePageAdapter.getCount() - 1) {
						pageIndex = 0;
						viewPager.setCurrentItem(pageIndex, true);
					} else {
						viewPager.setCurrentItem(++pageIndex, true);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Nothing is retried: a status other than 2000 shows a toast, a failed request is only logged,
	 * and a parse error is printed.
	 */
	public void getAdvertisement() {
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 2000) {
							response = JSON.parseArray(
									data.response.toString(),
									AdvertisementResult.class);
							setAdvertisement();
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}
		};

		Preferences pref = new Preferences(context);

		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("clientType", "trainessOrg");

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAdvertisement, params, callback);

	}
	
	/**
	 * Each call inflates another banner view and appends it to advertise_layout, and the new
	 * adapter replaces the field that the timer reads.
	 */
	public void setAdvertisement() {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.layout_content_viewpager, null);
		ViewPager viewpager = (ViewPager) convertView
				.findViewById(R.id.viewpager);
		advertisePageAdapter = new AdvertisePageAdapter(response, context);
		viewpager.setAdapter(advertisePageAdapter);
		// The timer advances the pager created last, which is the one in the current view.
		viewPager = viewpager;
		CirclePageIndicator indicator = (CirclePageIndicator) convertView
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewpager, 0);
		final TextView view = (TextView) convertView
				.findViewById(R.id.banner_title);
		advertisePageAdapter.getItem(0);

		ViewPager.OnPageChangeListener titleChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (advertisePageAdapter.getCount() > 0) {
					advertisePageAdapter.getItem(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		indicator.setOnPageChangeListener(titleChangeListener);
		advertise_layout.addView(convertView);
	}

}
