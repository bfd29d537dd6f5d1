/*
 * Shows a user who was passed in through the launching intent and lets the reviewer submit a join
 * check for one application. onCreate reads the user, applyId and checkStatus extras, and fills
 * the avatar and name only when a user is present. The review button posts the applyId and
 * checkStatus to the joinCheck endpoint. A status of 4000 shows a success toast and a dialog whose
 * OK button closes the activity.
 */
package com.telvira.etaoxue.found;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.User;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import utils.view.customerview.CustomDialog;

public class PersonHomeActivity extends BaseActivity implements View.OnClickListener{

	private TextView name,nick_name,phone_number,mark,sex,love,agency;
	private ImageView head_icon;
	private User user;
	private View btn_shenhe;
	private int applyId;
	private String checkStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_home);
		title.setText("个人详情");
		head_icon = (ImageView)findViewById(R.id.icon);
		name = (TextView)findViewById(R.id.name);
		nick_name = (TextView)findViewById(R.id.nick_name);
		phone_number =  (TextView)findViewById(R.id.moble_phone);
		mark = (TextView)findViewById(R.id.personal_mark);
		sex = (TextView)findViewById(R.id.sex);
		love = (TextView)findViewById(R.id.love);
		agency = (TextView)findViewById(R.id.agency);
		btn_shenhe = findViewById(R.id.btn_shenhe);
		btn_shenhe.setOnClickListener(this);
		// All three values come from the intent. applyId falls back to -1 when the extra is
		// missing, and checkStatus is null when its extra is missing.
		user = (User) this.getIntent().getSerializableExtra("user");
		applyId = this.getIntent().getIntExtra("applyId", -1);
		checkStatus = this.getIntent().getStringExtra("checkStatus");
		// Without a user the views keep their layout defaults, but the review button still sends a
		// request.
		if(user!=null){
			setData();
		}
	}
	private void setData(){
		RoundImgLoader.display(user.userThumb, head_icon);
		name.setText(user.userName);
	}
	/**
	 * Posts the token, applyId and checkStatus. Only status 4000 counts as success here. Any other
	 * parsed status shows a failure toast, and transport failures are only logged.
	 */
	public void shenHe(String applyId,String checkStatus) {
		HttpUtils http = new HttpUtils();

		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if(data.status==4000){
							Toast.makeText(PersonHomeActivity.this.context, "审核成功", Toast.LENGTH_SHORT).show();
							createDialog();
						}else{
							Toast.makeText(PersonHomeActivity.this.context, "审核失败", Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else {
					Log.d("test", "发送失败");
				}
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("applyId", applyId);
		params.addBodyParameter("checkStatus", checkStatus);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.joinCheck, params, callback);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shenhe:
			// applyId is sent as text, so a missing extra is sent as "-1".
			shenHe(applyId+"", checkStatus);
			break;
		}
		
	}
	/**
	 * Tapping OK dismisses the dialog and then finishes this activity.
	 */
	public void createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提  示");
		builder.setMessage("审核成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						PersonHomeActivity.this.finish();
					}
				});
		builder.create().show();
	}
}
