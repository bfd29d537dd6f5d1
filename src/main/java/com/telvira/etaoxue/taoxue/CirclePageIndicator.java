/*
 * The dot count is read from the pager's adapter at each measure and draw, sizes are fixed in init
 * from the screen density, and the current page is tracked from setViewPager and page selections.
 * Nothing is drawn until setViewPager supplies a pager with an adapter.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled, the others hollow. It becomes
 * the pager's page-change listener and hands every event on to the listener given through
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Changed only by setViewPager and onPageSelected; a value outside 0..count-1 leaves every dot
	 * hollow.
	 */
	private int currentPage;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float gap;

	public CirclePageIndicator(Context context) {
		super(context);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Radius 3.5 and gap 8 in density-independent units: at density 2 that is 7 px and 16 px,
		// with a 2 px stroke.
		radius = 3.5f * density;
		gap = 8 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1 * density);
		strokePaint.setColor(0xCCFFFFFF);
	}

	/**
	 * Follows pager from now on, with initialPosition as the current page.
	 */
	public void setViewPager(ViewPager pager, int initialPosition) {
		viewPager = pager;
		// This takes over the pager's listener slot, so other code wanting page events must
		// register through setOnPageChangeListener here instead.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(initialPosition);
		currentPage = initialPosition;
		// The width depends on the page count, so a new pager needs a fresh measure as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	private int getCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Example: 3 pages at density 2 with no padding give 3*14 + 2*16 + 2 = 76 px wide and 14 +
		// 2 = 16 px high; the extra 2 px keep the outlined dots' stroke, which reaches half its
		// width past the radius, inside the view.
		int w = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * gap + 2);
		int h = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * gap;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Each dot starts one diameter plus a gap after the previous one: with left 0, radius
			// 7 and gap 16, dot 1 is centred at 7 + 30 = 37.
			float cx = left + radius + i * (2 * radius + gap);
			if (i == currentPage) {
				canvas.drawCircle(cx, cy, radius, fillPaint);
			} else {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
