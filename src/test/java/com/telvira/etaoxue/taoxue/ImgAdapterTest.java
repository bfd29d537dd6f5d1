/*
 * Checks that ImgAdapter keeps its rows across calls to setData. Two batches of LiveTraining give
 * three rows, and tapping the icon of the last row opens the image viewer with the URLs of all
 * three rows in order and the tapped row's index.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.bean.LiveTraining;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.Arrays;

import utils.view.customerview.TouchImageActivity;

public class ImgAdapterTest extends AppTestBase {

	/**
	 * Builds a row whose only set field is a resourceUrl under the files path of ApiUrl.BASE.
	 */
	private LiveTraining live(String file) {
		LiveTraining live = new LiveTraining();
		live.resourceUrl = ApiUrl.BASE + "files/" + file;
		return live;
	}

	@Test
	public void aRowOfALaterBatchOpensItsOwnPictureAmongAll() {
		Activity screen = launch(Activity.class);
		ImgAdapter adapter = new ImgAdapter(screen);
		adapter.setData(Arrays.asList(live("env1.png"), live("env2.png")));
		// This second batch is added after the first rather than replacing it, which the count of
		// three proves.
		adapter.setData(Arrays.asList(live("work1.png")));
		assertEquals(3, adapter.getCount());

		adapter.getView(2, null, new LinearLayout(screen)).findViewById(R.id.icon).performClick();
		Intent viewer = nextStarted(screen);
		assertEquals(Arrays.asList(ApiUrl.BASE + "files/env1.png", ApiUrl.BASE + "files/env2.png",
				ApiUrl.BASE + "files/work1.png"), viewer.getStringArrayListExtra(TouchImageActivity.IMGS));
		// The index is the row's position across both batches, so row 2 opens the third picture.
		assertEquals(2, viewer.getIntExtra(TouchImageActivity.INDEX, -1));
	}
}
