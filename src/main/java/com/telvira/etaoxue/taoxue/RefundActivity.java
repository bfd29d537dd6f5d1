/*
 * Shows a refund request form for one order and posts it to the server. The order arrives as the
 * "orderDetail" intent extra; setData labels the three instalment check boxes from its track
 * entries, and refund sends the order ids, the reason, the amount and the payee fields. The three
 * picture slots share one picker dialog: onClick records which slot was tapped in picIndex,
 * showCamera starts a camera or gallery pick, and onActivityResult reads picIndex again to put the
 * result in that slot. A reply with status 4000 closes the screen.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.OrderDetailResult;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import utils.view.customerview.OptionChooseDialog;

public class RefundActivity extends BaseActivity implements View.OnClickListener{

	
	private CheckBox cb1,cb2,cb3;
	private View btn_commit;
	private ImageView img1,img2,img3;
	private TextView text1,text2,text3;
	private TextView		text_zfb,text_name;
	private OrderDetailResult orderDetail;
	private OptionChooseDialog cameraDialog;
	/**
	 * Which picture slot, 1 to 3, the next camera or gallery result belongs to; it is 0 until a
	 * slot is tapped, and then no slot matches, so a result is dropped.
	 */
	private int picIndex=0;
	/**
	 * Camera paths are stored when the capture starts so onActivityResult can show the file once
	 * the camera returns; gallery paths are stored only when the result arrives.
	 */
	private String imgPath1,imgPath2,imgPath3;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		
		title.setText("申请退款");
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		btn_commit = findViewById(R.id.btn_commit);
		img1 = (ImageView) findViewById(R.id.first_pic);
		img2 = (ImageView) findViewById(R.id.second_pic);
		img3 = (ImageView) findViewById(R.id.third_pic);
		
		text1 = (TextView) findViewById(R.id.text_class);
		text2 = (TextView) findViewById(R.id.text_reason);
		text3 = (TextView) findViewById(R.id.text_money);
		text_zfb = (TextView) findViewById(R.id.text_zfb);
		text_name = (TextView) findViewById(R.id.text_name);
		btn_commit.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		
		// The first box starts locked with the disabled drawable; the listeners below only swap
		// drawables to match the checked state and do not change what is sent.
		cb1.setClickable(false);
		cb1.setButtonDrawable(R.drawable.enablecheck);
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					cb1.setButtonDrawable(R.drawable.check);
				}else{
					cb1.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					cb2.setButtonDrawable(R.drawable.check);
				}else{
					cb2.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					cb3.setButtonDrawable(R.drawable.check);
				}else{
					cb3.setButtonDrawable(R.drawable.uncheck);
				}
			}
		});
		// Without this extra, setData is skipped and the boxes keep their layout text.
		orderDetail = (OrderDetailResult) getIntent().getSerializableExtra("orderDetail");
		if(orderDetail!=null){
			setData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// An empty reason shows a toast; otherwise the refund is posted.
			if(TextUtils.isEmpty(text2.getText().toString())){
				Toast.makeText(context, "请填写退款原因", Toast.LENGTH_SHORT).show();
			}else{
				refund();
			}
			break;
		case R.id.first_pic:
			picIndex=1;
			showCamera();
			break;
		case R.id.second_pic:
			picIndex=2;
			showCamera();
			break;
		case R.id.third_pic:
			picIndex=3;
			showCamera();
			break;
		}	
	}

	/**
	 * The track list is read from index 3 onward: entry 3 feeds the first box, 4 the second and 5
	 * the third, and a box whose entry is missing keeps its layout text. For example, with five
	 * entries the first two boxes get amounts and the third does not. A "finish" entry locks its
	 * box with the disabled drawable.
	 */
	public void setData(){
		int num = orderDetail.orderTrack.size();
		if(num>3){
			if(orderDetail.orderTrack.get(3).trackStatus.equals("finish")){
				cb1.setClickable(false);
				cb1.setButtonDrawable(R.drawable.enablecheck);
			}
			cb1.setText(getString(R.string.first_pay)
					+ orderDetail.orderTrack.get(3).trackMoney);
			if(num>4){
				if(orderDetail.orderTrack.get(4).trackStatus.equals("finish")){
					cb2.setClickable(false);
					cb2.setButtonDrawable(R.drawable.enablecheck);
				}
				cb2.setText(getString(R.string.second_pay)
						+ orderDetail.orderTrack.get(4).trackMoney);
			}
			
			if(num>5){
				if(orderDetail.orderTrack.get(5).trackStatus.equals("finish")){
					cb3.setClickable(false);
					cb3.setButtonDrawable(R.drawable.enablecheck);
				}
				cb3.setText(getString(R.string.third_pay)
						+ orderDetail.orderTrack.get(5).trackMoney);
			}
		}
		
		
		
	}
	public void refund() {
		HttpUtils http = new HttpUtils();
		// Only a successful request whose reply parses with status 4000 closes the screen; any
		// other status shows a failure toast, a reply that fails to parse is printed and ignored,
		// and a failed request is only logged.
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						if(data.status==4000){
							RefundActivity.this.finish();
						}else{
							Toast.makeText(RefundActivity.this.context, "退款失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}

			}

		};

		Preferences pref=new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("userId", pref.get("userId"));
		// The ids are turned into strings by concatenation; the reason, amount and payee fields
		// are sent exactly as the views show them.
		params.addBodyParameter("causeId", orderDetail.causeInfo.causeId+"");
		params.addBodyParameter("orderId", orderDetail.orderId+"");
		params.addBodyParameter("refundReason", text2.getText().toString());
		params.addBodyParameter("refundStages", "d");
		params.addBodyParameter("refundMoney", text3.getText().toString());
		params.addBodyParameter("alipayAccount", text_zfb.getText().toString());
		params.addBodyParameter("alipayAccountName", text_name.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.classRequest, params, callback);
	
	}
	
	public void showCamera(){
		// The dialog is built once and reused; its listener reads picIndex at click time, so one
		// dialog serves all three slots.
		if(cameraDialog==null){
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							cameraDialog.dismiss();
							// Row 0 is the camera, row 1 the gallery. The camera helper returns
							// the path the picture will be written to, kept in the tapped slot's
							// field until the result comes back.
							if (position == 0) {
								if(picIndex==1){
									imgPath1 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								}else if(picIndex==2){
									imgPath2 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								}else if(picIndex==3){
									imgPath3 = MDMUtils
											.selectPicsFromCamera((Activity) context);
								}
								
							} else if (position == 1) {
								MDMUtils.selectPicFromLocal((Activity) context);
							}
						}
					});
		}
		
		cameraDialog.show();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so the slot keeps its old picture and path.
		if (resultCode == RESULT_OK) {
			// 拍照
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				// The picture is shown from the path saved when the capture began, in the slot
				// picIndex still names.
				if(picIndex==1){
					File cameraFile = new File(imgPath1);
					if (cameraFile != null ) {
						HttpTools.getBitmapUtils().display(img1,
								imgPath1);
					}
				}else if(picIndex==2){
					File cameraFile = new File(imgPath2);
					if (cameraFile != null ) {
						HttpTools.getBitmapUtils().display(img2,
								imgPath2);
					}
				}else if(picIndex==3){
					File cameraFile = new File(imgPath3);
					if (cameraFile != null ) {
						HttpTools.getBitmapUtils().display(img3,
								imgPath3);
					}
				}
				
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {
				// 从相册选取
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// The gallery result is read as the DATA column of the first row. When the
						// provider gives no cursor, no row or no such column, every slot stays as
						// it was.
						Cursor cursor = getContentResolver().query(
								selectedImage, null, null, null, null);
						String picturePath = null;
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst() && columnIndex >= 0) {
								picturePath = cursor.getString(columnIndex);
							}
							cursor.close();
						}
						if (picturePath == null)
							return;
						// The gallery path replaces the slot's previous path, whether from camera
						// or gallery, and is shown at once.
						if(picIndex==1){
							imgPath1=picturePath;
							HttpTools.getBitmapUtils().display(img1, imgPath1);
						}else if(picIndex==2){
							imgPath2=picturePath;
							HttpTools.getBitmapUtils().display(img2, imgPath2);
						}else if(picIndex==3){
							imgPath3=picturePath;
							HttpTools.getBitmapUtils().display(img3, imgPath3);
						}
					}
				}
			}
		}
	}	
}
