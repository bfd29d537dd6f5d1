package com.telvira.etaoxue.found;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvira.etaoxue.AppTestBase;

import java.util.ArrayList;
import java.util.List;

/** The found/ screens' tests: reads the data rows of an XListView (header and footer left out). */
abstract class FoundBase extends AppTestBase {

	/** The text of view id in each data row, rendered through the list's adapter. */
	protected List<String> column(ListView list, int id) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(a.getView(i, null, list), id));
		}
		return out;
	}
}
