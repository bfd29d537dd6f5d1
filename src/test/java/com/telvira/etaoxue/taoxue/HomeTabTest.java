/*
 * Drives the home tab of MainActivity after logging in. It waits for the advert banner to fill,
 * taps the image of every banner page and records where each tap leads. It then taps the market,
 * class-request and order-follow entries and checks the screen or flag each one starts. Each click
 * is read back with nextStarted before the next click, so the started intents are matched to their
 * taps one by one.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class HomeTabTest extends RequestFlowBase {

	@Test
	public void bannerTapsOpenTheirTargetsAndEntriesOpenTheirScreens() {
		logIn();
		MainActivity main = launch(MainActivity.class);
		LinearLayout banner = (LinearLayout) main.findViewById(R.id.advertise_layout);
		// The banner's children appear only after the adverts have loaded, so the pager is looked
		// up once the layout has a child.
		waitFor(() -> banner.getChildCount() > 0);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.viewpager);
		AdvertisePageAdapter adverts = (AdvertisePageAdapter) pager.getAdapter();
		assertEquals(3, adverts.getCount());

		// Each page's image opens its advert's target: a course, an agency, a web link. The pager
		// holds only the pages next to the current one, so each page is shown in turn.
		Set<String> targets = new TreeSet<String>();
		for (int page = 0; page < adverts.getCount(); page++) {
			pager.setCurrentItem(page, false);
			waitFor(() -> true);
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).findViewById(R.id.image_view).performClick();
				Intent next = nextStarted(main);
				// A screen intent is keyed by its class and both id extras, with -1 for an extra
				// it lacks; a web intent is keyed by its action and data. The TreeSet drops
				// repeats, because a page held beside more than one current item is clicked once
				// each time it is held.
				targets.add(next.getComponent() == null ? next.getAction() + " " + next.getDataString()
						: next.getComponent().getClassName() + " " + next.getIntExtra("causeId", -1)
								+ " " + next.getIntExtra("trainingBusinessId", -1));
			}
		}
		assertEquals(new TreeSet<String>(Arrays.asList("android.intent.action.VIEW http://www.etaoxue.example/activity/winter",
				AgencyDetailActivity.class.getName() + " -1 1", ClassDetailActivity.class.getName() + " 101 -1")), targets);

		// Market and class request both start MarketActivity, told apart by the flag extra; the
		// class-request entry is checked by its flag alone.
		main.findViewById(R.id.market_layout).performClick();
		Intent market = nextStarted(main);
		assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
		assertEquals("market", market.getStringExtra("flag"));
		main.findViewById(R.id.class_request_layout).performClick();
		assertEquals("request", nextStarted(main).getStringExtra("flag"));
		main.findViewById(R.id.order_follow_layout).performClick();
		assertEquals(OrderListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

}
