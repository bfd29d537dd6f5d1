/*
 * Shows the categories passed in by the caller as a two-level expandable list, lets the user tick
 * sub-categories, and hands the ticked set back as the activity result. Group rows come from
 * catelist, and each group's children come from subcatelist, parsed from that group's own SubCates
 * field. The two lists are index-aligned. selectCates is the one shared state: onCreate seeds it
 * from the intent, each child checkbox listener adds or removes entries, and getGroupView reads it
 * to colour groups. The confirm button returns it with RESULT_OK. Items are matched by cateId
 * everywhere, not by object identity.
 */
package com.telvira.etaoxue.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseLearnActivity extends BaseActivity {

	/**
	 * Group entries; position j here belongs with position j in subcatelist.
	 */
	private ArrayList<SubCates> catelist = new ArrayList<SubCates>();
	/**
	 * Children of each group, in the same order as catelist, because getChildrenCount and getChild
	 * index it by group position.
	 */
	private ArrayList<List<SubCates>> subcatelist = new ArrayList<List<SubCates>>();
	/**
	 * Ticked sub-categories, compared by cateId; the same list object is put into the result on
	 * confirm.
	 */
	private ArrayList<SubCates> selectCates = new ArrayList<SubCates>();
	private ExpandAdapter adapter;
	private ExpandableListView listview;
	/**
	 * Read from the "isPerson" extra with a default of true; it only decides which activity class
	 * the result intent names.
	 */
	private boolean isPerson = true;
	public static final int LEARN_CODE = 7888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_learn);
		title.setText("课程内容");
		btn_text.setText("确定");
		btn_text.setVisibility(View.VISIBLE);
		listview = (ExpandableListView) findViewById(R.id.list);
		adapter = new ExpandAdapter();
		listview.setAdapter(adapter);
		Intent i = getIntent();
		List<SubCates> cates = new ArrayList<SubCates>();
		// The "cate" and "selectCates" extras are required here, since addAll of a null collection
		// throws NullPointerException.
		isPerson = i.getBooleanExtra("isPerson", true);
		cates.addAll((ArrayList<SubCates>) i.getSerializableExtra("cate"));
		if (cates != null) {
			catelist.addAll(cates);
			for (SubCates c : catelist) {
				List<SubCates> cas = new ArrayList<SubCates>();
				// The group's SubCates field is turned into its string form and parsed by fastjson
				// into a list, which becomes that group's children.
				cas = JSON.parseArray(c.SubCates.toString(), SubCates.class);
				subcatelist.add(cas);
			}
		}
		selectCates.addAll((ArrayList<SubCates>) i
				.getSerializableExtra("selectCates"));
		// expand every group that contains an already selected category
		if (selectCates.size() != 0) {
			// The break leaves only the child scan, so every group is still checked for each
			// selected item. For example, with two selected items in group 1, expandGroup(1) is
			// called for each of them.
			int n = selectCates.size();
			for (int k = 0; k < n; k++) {
				int m = subcatelist.size();
				for (int j = 0; j < m; j++) {
					for (int l = 0; l < subcatelist.get(j).size(); l++) {
						if (subcatelist.get(j).get(l).cateId == selectCates
								.get(k).cateId) {
							listview.expandGroup(j);
							break;
						}
					}
				}
			}
		}
		// Confirm button: returns the current selection to the caller and closes this screen.
		btn_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				if (isPerson) {
					i.setClass(context, PersonLocatedActivity.class);
				} else
					i.setClass(context, AgencyLocatedActivity.class);
				Bundle b = new Bundle();
				// Stored under "cate", the same key the caller used for the full category list.
				b.putSerializable("cate", selectCates);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Group rows show the name, an expand arrow, and a colour that marks whether any child is
	 * selected. Child rows show the name and a checkbox that is bound to selectCates.
	 */
	class ExpandAdapter extends BaseExpandableListAdapter {

		@Override
		public SubCates getChild(int gPosition, int cPosition) {
			return subcatelist.get(gPosition).get(cPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int gPosition, int cPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_learn_child, null);
				holder = new ChildViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.child_name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			final SubCates cate = subcatelist.get(gPosition).get(cPosition);
			holder.name.setText(cate.cateName);
			// Tapping the name flips the checkbox, which fires the change listener set below, so
			// both paths update selectCates.
			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean isChecked = holder.cb.isChecked() ? false : true;
					holder.cb.setChecked(isChecked);
				}
			});
			// The recycled view still carries the listener of the row it last showed. Detaching it
			// first stops the resets below from adding or removing that other row's category.
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(false);
			// The checked state comes from selectCates and not from the recycled view. For
			// example, a child with cateId 5 is checked only if some selected entry has cateId 5.
			for (SubCates sc : selectCates) {
				if (cate.cateId == sc.cateId) {
					holder.cb.setChecked(true);
					break;
				} else
					holder.cb.setChecked(false);
			}
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					if (isChecked) {
						selectCates.add(cate);
					} else {
						// Removes the first entry with the same cateId. Breaking right after
						// remove stops the for-each from stepping through the changed list, which
						// would throw ConcurrentModificationException.
						for (SubCates sc : selectCates) {
							if (sc.cateId == cate.cateId) {
								selectCates.remove(sc);
								break;
							}
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int position) {
			return subcatelist.get(position).size();
		}

		@Override
		public SubCates getGroup(int groupPosition) {
			return catelist.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return catelist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int position, boolean isExpand,
				View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_learn_group, null);
				holder = new GroupViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			SubCates cate = catelist.get(position);
			holder.name.setText(cate.cateName);
			// The arrow follows the expanded state that the list passes in.
			if (isExpand) {
				holder.arrow.setImageResource(R.drawable.arrow_up);
			} else {
				holder.arrow.setImageResource(R.drawable.arrow_03);
			}
			// This is recomputed on every group redraw, so the colour reflects ticks made since
			// the last draw.
			if(isGroupSelected(position)){
				holder.name.setTextColor(context.getResources().getColor(
						R.color.font_color_blue));
			} else{
				holder.name.setTextColor(context.getResources().getColor(
						R.color.font_color_black));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; clicks are handled by the name view and the checkbox.
			return false;
		}

		class GroupViewHolder {
			TextView name;
			ImageView arrow;
		}

		class ChildViewHolder {
			TextView name;
			CheckBox cb;
		}

		/**
		 * Nested scan costing children times selections. It returns true at the first cateId
		 * match, and false when the group or the selection is empty.
		 */
		public boolean isGroupSelected(int groupID) {
			boolean isGroupSelected = false;
			int m = subcatelist.get(groupID).size();
			for (int i = 0; i < m; i++) {
				int n = selectCates.size();
				for (int j = 0; j < n; j++) {
					SubCates subCates = subcatelist.get(groupID).get(i);
					SubCates selectCate = selectCates.get(j);
					if (subCates.cateId == selectCate.cateId) {
						isGroupSelected = true;
						break;
					}
				}
				if (isGroupSelected) {
					break;
				}
			}
			return isGroupSelected;
		}

	}
}
