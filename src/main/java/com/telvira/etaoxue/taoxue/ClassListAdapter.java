/*
 * Lists classes as rows with a thumbnail, name, hours and price, and in edit mode adds a push
 * button and an edit button to each row. A push goes from the row click through checkClassTime and
 * the budget test to createTsDialog, whose confirm button calls TuiSong. TuiSong posts the class,
 * the message and the request id to ApiUrl.takeOrder and shows createTip when the reply status is
 * 4000. The click handlers read casRequestId and costnumber when tapped, so the host sets them
 * with setCasRequestId and setCostNumber before rows are used. The edit button opens
 * ClassDetailActivity with the same fields.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.CauseInfo;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;

public class ClassListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Budget the class price is checked against; it stays 0 until setCostNumber is called, so
	 * until then any class with a positive price is refused.
	 */
	private int costnumber;
	private List<CauseInfo> causeslist = new ArrayList<CauseInfo>();
	private LayoutInflater inflater;
	private boolean isEditMode = false;
	/**
	 * -1 means no request id has been set; TuiSong then shows an error toast and sends nothing.
	 */
	private int casRequestId = -1;
	private boolean istrue = true;

	public ClassListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return causeslist.size();
	}

	@Override
	public CauseInfo getItem(int position) {
		return causeslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the rows rather than adding to them, because clearData empties the list before the
	 * new items are appended.
	 */
	public void setData(List<CauseInfo> causeslist) {
		clearData();
		this.causeslist.addAll(causeslist);
		notifyDataSetChanged();
	}

	public void clearData() {
		causeslist.clear();
		notifyDataSetChanged();
	}

	public void setCasRequestId(int casRequestId) {
		this.casRequestId = casRequestId;
	}

	/**
	 * Notifying makes getView run again, and getView is where the edit line and button bar are
	 * shown or hidden.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}

	public void setCostNumber(int costnumber) {
		this.costnumber = costnumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_class_list, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.icon);
			holder.class_name = (TextView) convertView.findViewById(R.id.name);
			holder.hours = (TextView) convertView.findViewById(R.id.hours);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.location = (TextView) convertView.findViewById(R.id.address);
			holder.btn_tuisong = (TextView) convertView
					.findViewById(R.id.btn_tuisong);
			holder.btn_edit = (TextView) convertView.findViewById(R.id.btn_edit);
			holder.mLine = convertView.findViewById(R.id.line);
			holder.mEdit_layout = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click listeners capture this final local and are set again on each bind in edit
		// mode, so a recycled row's buttons act on the class bound last.
		final CauseInfo cause = causeslist.get(position);
		RoundImgLoader.display(cause.causeThumb, holder.head,
				ImageScaleType.EXACTLY);
		holder.class_name.setText(cause.causeName);
		holder.hours.setText("课时：" + cause.classHours);
		holder.cost.setText(cause.causePrice + "元");
		if(isEditMode){
			holder.btn_tuisong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// A start time already past is refused first, then a price above the budget;
					// only a class that passes both opens the message dialog. For example, with a
					// budget of 500 a future class priced 600 shows the budget toast.
					if(checkClassTime(cause.startTime)){
						Toast.makeText(context, "开课不能为当天或过往时间", Toast.LENGTH_SHORT).show();
					}else{
						if(cause.causePrice > costnumber){
							Toast.makeText(context, "学费超出学员"+costnumber+"预算了哟", Toast.LENGTH_SHORT).show();
						}else{
							createTsDialog(cause.causeId);
						}
					}
				}
			});
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ClassDetailActivity.class);
					i.putExtra("causeId", cause.causeId);
					i.putExtra("casRequestId", casRequestId);
					i.putExtra("isEditMode", isEditMode);
					i.putExtra("cNmuber", costnumber);
					context.startActivity(i);
				}
			});
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mEdit_layout.setVisibility(View.VISIBLE);
		}else{
			holder.mLine.setVisibility(View.GONE);
			holder.mEdit_layout.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView class_name;
		TextView location;
		TextView hours;
		TextView cost;
		TextView btn_tuisong;
		TextView btn_edit;
		private LinearLayout mEdit_layout;
		private View mLine;
	}
	
	/**
	 * Parses a full date and time and returns true when now is later than it. If parsing fails the
	 * time stays 0, so the result is true and the class counts as already started.
	 */
	public boolean checkClassTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds=0;
		try {
			 millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long currentTime=System.currentTimeMillis();
		if(currentTime>millionSeconds){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Compares two day-only dates and returns true only when the start is strictly later than the
	 * end; the same day on both gives false.
	 */
	public boolean checkClassTime(String startTime , String endTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long startMillionSeconds=0;
		long endMillionSeconds = 0;
		try {
			startMillionSeconds = sdf.parse(startTime).getTime();
			endMillionSeconds = sdf.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(startMillionSeconds>endMillionSeconds){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Otherwise posts the token, the stored trainingServiceId sent as trainingBusinessId, the
	 * class id, the message and the request id, with the numbers sent as decimal strings.
	 */
	public void TuiSong(String message,int causeId) {
		if (casRequestId == -1) {
			Toast.makeText(context, "需求ID错误", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(context) {

				@Override
				public void loaded(boolean success, String result) {

					if (success) {
						try {
							BaseBean data = JSON.parseObject(result,
									BaseBean.class);

							// 4000 is the status treated as success here; any other status shows
							// the server's description, and a parse error is only printed.
							if (data.status == 4000) {
								createTip();
							} else {
								Toast.makeText(context,
										data.description.toString(),
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A failed request is only logged, so the user sees no message.
						Log.d("test", "发送失败");
					}
				}

				@Override
				public void loading(long total, long current,
						boolean isUploading) {
				}
			};

			Preferences pref = new Preferences(context);

			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("trainingBusinessId",
					pref.getInt("trainingServiceId")+"");
			params.addBodyParameter("causeId", causeId+"");
			params.addBodyParameter("message", message);
			params.addBodyParameter("casRequestId", casRequestId + "");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.takeOrder, params, callback);
		}

	}
	
	public void createTip(){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("推送成功，学员会随时联系你哟！");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Asks for a message before pushing. Confirm closes the dialog and passes the typed text,
	 * which may be empty, to TuiSong together with the captured causeId. Cancel only closes the
	 * dialog.
	 */
	public void createTsDialog(final int causeId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input,
				null);

		builder.setTitle("建议留言");
		final EditText text = (EditText) view.findViewById(R.id.text);
		builder.setContentView(view);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TuiSong(text.getText().toString(),causeId);
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
