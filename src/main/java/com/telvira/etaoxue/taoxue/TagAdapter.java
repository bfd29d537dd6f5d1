/*
 * Lists tags as checkbox rows and keeps a separate selection of at most three. setData and
 * setSelected replace their lists and refresh the list. getView derives each row's checked state
 * by matching tagId against the selection, and checkbox changes add or remove the row's tag.
 * getSelected hands out the adapter's own selection list, not a copy.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.bean.Tag;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
	private List<Tag> tags = new ArrayList<Tag>();
	private List<Tag> selectTags = new ArrayList<Tag>();
	private LayoutInflater inflater;
	private Context context;
	
	public TagAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Tag getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public List<Tag> getSelected(){
		return selectTags;
	}
	
	/**
	 * 设置已选择过的tag
	 */
	public void setSelected(List<Tag> selectTags){
		// The caller's tags are copied into the held list, so later changes to the caller's list
		// leave the selection unchanged.
		this.selectTags.clear();
		this.selectTags.addAll(selectTags);
		notifyDataSetChanged();
	}
	
	public void setData(List<Tag> tags){
		this.tags.clear();
		this.tags.addAll(tags);
		notifyDataSetChanged();
	}
	
	public void clearData() {
		tags.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		private CheckBox mCheckbox;
		private TextView tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tags, null);
			holder = new ViewHolder();
			holder.mCheckbox = (CheckBox) convertView
					.findViewById(R.id.cb);
			holder.tag = (TextView) convertView.findViewById(R.id.tag_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Tag tag = getItem(position);
		holder.tag.setText(tag.tagName);
		
		//复用的view先解除旧监听，再按当前tag设置选中状态
		holder.mCheckbox.setOnCheckedChangeListener(null);
		// Matching uses tagId rather than object identity, so tags passed to setSelected show as
		// checked even when they are different objects.
		boolean isSelected = false;
		for(Tag t:selectTags){
			if(tag.tagId == t.tagId){
				isSelected = true;
				break;
			}
		}
		holder.mCheckbox.setChecked(isSelected);
		
		holder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean ischecked) {
				if(ischecked){
					// A fourth check is refused: the box is set back to unchecked, which runs this
					// listener again with false.
					if(selectTags.size()==3){
						Toast.makeText(context, "最多选3个标签", Toast.LENGTH_SHORT).show();
						cb.setChecked(false);
					}else{
						selectTags.add(tag);
					}
				}else{
					selectTags.remove(tag);
				}
				
			}
		});
		
		final ViewHolder clickHolder = holder;
		// Tapping the label toggles the checkbox, so it goes through the same listener and the
		// same three-tag limit.
		holder.tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isCheck = clickHolder.mCheckbox.isChecked();
				clickHolder.mCheckbox.setChecked(!isCheck);
			}
		});
		return convertView;
	}

}
