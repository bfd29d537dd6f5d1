/*
 * List adapter for withdrawal records. setData swaps in a new set of records, and each row shows
 * the amount, a status text and the time. The reason row is shown only for the statuses that carry
 * a withdrawDesc.
 */
package com.telvira.etaoxue.myhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvira.etaoxue.bean.MoneyRecordResponse;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordAdapter extends BaseAdapter{
	/**
	 * Owned by this adapter; setData copies the caller's entries in, so later changes to the
	 * caller's list do not show here.
	 */
	private List<MoneyRecordResponse> moneylist = new ArrayList<MoneyRecordResponse>();
	private LayoutInflater inflater;
	private Context context;
	
	public MoneyRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return moneylist.size();
	}

	@Override
	public MoneyRecordResponse getItem(int arg0) {
		return moneylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Clears, then adds and notifies again. response must not be null, since addAll of null throws
	 * NullPointerException.
	 */
	public void setData(List<MoneyRecordResponse> response) {
		clearData();
		moneylist.addAll(response);
		this.notifyDataSetChanged();
	}
	
	public void clearData(){
		moneylist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.moneyrecods, null);
			holder = new ViewHolder();
			holder.tixian_money = (TextView) convertView.findViewById(R.id.tixian_money);
			holder.tixian_zhuangtai = (TextView) convertView.findViewById(R.id.tixian_zhuangtai);
			holder.tixian_reason = (TextView) convertView.findViewById(R.id.tixian_reason);
			holder.tixian_time = (TextView) convertView.findViewById(R.id.tixian_time);
			holder.layout = convertView.findViewById(R.id.reason_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MoneyRecordResponse response = getItem(position);
		holder.tixian_money.setText(response.money+"元");
		// Status codes 0 to 5 each map to a fixed label. Only 2 and 5 fill the reason text and
		// show its row; the others hide the row, so a recycled view shows no stale reason.
		switch(response.status){
		case 0:
			holder.tixian_zhuangtai.setText("申请已提交，审核中");
			holder.layout.setVisibility(View.GONE);
			break;
		case 1:
			holder.tixian_zhuangtai.setText("审核通过，等待转账");
			holder.layout.setVisibility(View.GONE);
			break;
		case 2:
			holder.tixian_zhuangtai.setText("审核不通过");
			holder.tixian_reason.setText(response.withdrawDesc+" ");
			holder.layout.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.tixian_zhuangtai.setText("转账中");
			holder.layout.setVisibility(View.GONE);
			break;
		case 4:
			holder.tixian_zhuangtai.setText("转账成功");
			holder.layout.setVisibility(View.GONE);
			break;
		case 5:
			holder.tixian_zhuangtai.setText("转账失败");
			holder.tixian_reason.setText(response.withdrawDesc+" ");
			holder.layout.setVisibility(View.VISIBLE);
			break;
		}
		holder.tixian_time.setText(response.createTime);
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views after inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView tixian_zhuangtai;
		private TextView tixian_money;
		private TextView tixian_reason;
		private TextView tixian_time;
		private View layout;
	}

}
