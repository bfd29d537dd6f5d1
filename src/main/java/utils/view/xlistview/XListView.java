package utils.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always position 0) and a "load more" footer (the
 * row after the items), so adapter item i is list position i + 1.
 * <p>
 * Pulling down by more than PULL_THRESHOLD_DP while the list shows its top, then letting go,
 * calls IXListViewListener.onRefresh. While pull-load is enabled the footer reads "加载更多" and a
 * tap on it calls onLoadMore. The caller ends each with stopRefresh / stopLoadMore. Neither row is
 * an item: tapping them never reaches the OnItemClickListener.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_THRESHOLD_DP = 60;
	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "加载更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener listener;

	private LinearLayout headerView;
	private TextView headerText;
	private LinearLayout footerView;
	private TextView footerText;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean refreshing = false;
	private boolean loading = false;

	private float lastY = -1;
	private float pullDistance = 0;
	private float threshold;
	private int textPadding;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		threshold = PULL_THRESHOLD_DP * density;
		textPadding = (int) (12 * density);

		// The text sits in a container so that hiding the text collapses the row to no height.
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerText = makeText(context, HEADER_NORMAL);
		headerText.setVisibility(View.GONE);
		headerView.addView(headerText);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerText = makeText(context, FOOTER_NORMAL);
		footerText.setVisibility(View.GONE);
		footerView.addView(footerText);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	private TextView makeText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, textPadding, 0, textPadding);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		tv.setText(text);
		return tv;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Turns pull-to-refresh on or off (on by default).
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable && !refreshing) {
			resetHeader();
		}
	}

	/**
	 * Shows ("加载更多") or hides the footer's load-more row (off by default).
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		loading = false;
		footerText.setText(FOOTER_NORMAL);
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a refresh: the header goes back to "下拉刷新" and folds away.
	 */
	public void stopRefresh() {
		refreshing = false;
		resetHeader();
	}

	/**
	 * Ends a load: the footer reads "加载更多" again and can be tapped.
	 */
	public void stopLoadMore() {
		loading = false;
		footerText.setText(FOOTER_NORMAL);
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footerText.setText(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(HEADER_REFRESHING);
		headerText.setPadding(0, textPadding, 0, textPadding);
		headerText.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void resetHeader() {
		pullDistance = 0;
		headerText.setText(HEADER_NORMAL);
		headerText.setPadding(0, textPadding, 0, textPadding);
		headerText.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (pullDistance > 0 || dy > 0)) {
				pullDistance = Math.max(0, pullDistance + dy);
				if (pullDistance > 0) {
					headerText.setVisibility(View.VISIBLE);
					headerText.setPadding(0, textPadding + (int) (pullDistance / 3), 0, textPadding);
					headerText.setText(pullDistance > threshold ? HEADER_READY : HEADER_NORMAL);
				} else {
					headerText.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && enablePullRefresh
						&& pullDistance > threshold) {
					pullDistance = 0;
					startRefresh();
				} else if (pullDistance > 0) {
					resetHeader();
				}
			}
			pullDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
