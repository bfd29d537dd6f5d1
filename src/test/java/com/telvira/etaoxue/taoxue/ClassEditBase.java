/*
 * Helpers for tests that open ClassDetailActivity for a request's course and fill in its edit
 * form. open builds the intent from its four arguments and waits until the money field is filled,
 * so callers get a loaded course. pickTags and setText then act on that screen.
 */
package com.telvira.etaoxue.taoxue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvira.etaoxueorg.R;

import java.util.Arrays;

/** Opens ClassDetailActivity as a request's course and drives its edit form. */
abstract class ClassEditBase extends RequestFlowBase {

	/**
	 * A non-empty money field is taken as the sign that the course has loaded; budget goes in as
	 * the cNmuber extra.
	 */
	protected ClassDetailActivity open(int causeId, int casRequestId, int budget, boolean edit) {
		ClassDetailActivity screen = launch(ClassDetailActivity.class, new Intent(app, ClassDetailActivity.class)
				.putExtra("causeId", causeId).putExtra("casRequestId", casRequestId)
				.putExtra("cNmuber", budget).putExtra("isEditMode", edit));
		waitFor(() -> text(screen, R.id.money).length() > 0);
		return screen;
	}

	/** Opens the tag dialog, leaves exactly the given tags checked and confirms. */
	protected void pickTags(ClassDetailActivity screen, String... names) {
		screen.findViewById(R.id.add_label).performClick();
		AlertDialog tags = dialog();
		ListView list = (ListView) tags.findViewById(R.id.list);
		// All 8 tags must have arrived before any row is read.
		waitFor(() -> list.getAdapter().getCount() == 8);
		// Pass 0 unchecks every box and pass 1 checks only the named ones, so the wanted tags are
		// checked starting from an empty selection.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = row(list, i);
				boolean wanted = Arrays.asList(names).contains(text(row, R.id.tag_text));
				((CheckBox) row.findViewById(R.id.cb)).setChecked(pass == 1 && wanted);
			}
		}
		tags.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * The parent may be a View or an Activity; anything else fails the cast.
	 */
	protected void setText(Object parent, int id, String text) {
		View v = parent instanceof View ? ((View) parent).findViewById(id)
				: ((android.app.Activity) parent).findViewById(id);
		((TextView) v).setText(text);
	}
}
