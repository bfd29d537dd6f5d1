/*
 * Builds one withdrawal record for each status from 0 to 5, hands them to MoneyRecordAdapter and
 * renders each row with no parent. It checks that each row shows its status text and that only
 * statuses 2 and 5 show the reason layout.
 */
package com.telvira.etaoxue.myhome;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.bean.MoneyRecordResponse;
import com.telvira.etaoxueorg.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordAdapterTest extends AppTestBase {

	@Test
	public void eachStatusShowsItsTextAndOnlyFailuresShowTheReason() {
		String[] texts = { "申请已提交，审核中", "审核通过，等待转账", "审核不通过", "转账中", "转账成功", "转账失败" };
		List<MoneyRecordResponse> records = new ArrayList<MoneyRecordResponse>();
		for (int status = 0; status < texts.length; status++) {
			MoneyRecordResponse r = new MoneyRecordResponse();
			r.status = status;
			// Each reason is distinct, so a row showing another record's reason fails.
			r.withdrawDesc = "原因" + status;
			records.add(r);
		}
		MoneyRecordAdapter adapter = new MoneyRecordAdapter(app);
		adapter.setData(records);
		for (int status = 0; status < texts.length; status++) {
			View row = adapter.getView(status, null, null);
			assertEquals(texts[status], text(row, R.id.tixian_zhuangtai));
			boolean failed = status == 2 || status == 5;
			assertEquals("status " + status, failed ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.reason_layout).getVisibility());
			if (failed) {
				// The shown reason carries one trailing space after the stored withdrawDesc.
				assertEquals("原因" + status + " ", text(row, R.id.tixian_reason));
			}
		}
	}
}
