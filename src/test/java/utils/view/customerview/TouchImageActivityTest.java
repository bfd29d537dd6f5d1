/*
 * Opens the agency data screen from the agency data reply, taps its second image and launches
 * TouchImageActivity with the started intent. The viewer must open at index 1 with a page text of
 * 2 of 2. Paging back to index 0 must change the text to 1 of 2, which shows that the page label
 * follows the pager.
 */
package utils.view.customerview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.myhome.AgencyDataActivity;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

public class TouchImageActivityTest extends AppTestBase {

	@Test
	public void opensAtTheTappedImageAndPages() {
		String token = logIn().getToken();
		JSONObject agency = post(ApiUrl.getAgencyData, "accessToken", token).getJSONObject("response");
		AgencyDataActivity data = launch(AgencyDataActivity.class,
				new Intent(app, AgencyDataActivity.class).putExtra("agencyjson", agency.toJSONString()));
		// img2 is the second of two pictures, hence the start index of 1.
		data.findViewById(R.id.img2).performClick();

		TouchImageActivity viewer = launch(TouchImageActivity.class, nextStarted(data));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		// page_index is filled with the one-based page number and the total, so index 1 of two
		// pictures reads as page 2 of 2.
		assertEquals(viewer.getString(R.string.page_index, 2, 2), text(viewer, R.id.tv_page));

		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(viewer.getString(R.string.page_index, 1, 2), text(viewer, R.id.tv_page));
	}
}
