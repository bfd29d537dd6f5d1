/*
 * Shows one course request, fetched by the casRequestId Intent extra, and lets an organisation
 * take it. onCreate binds the views and the 21-cell schedule grid, then getData posts the id and
 * token. On success, setData fills in text, images, schedule and the take button, and starts
 * downloading the voice note into a timestamped file. Tapping the take button calls getSelectType,
 * which fetches the organisation's categories and opens AgencyDetailActivity only when one matches
 * the request content. finish stops any playback and deletes the downloaded voice file.
 */
package com.telvira.etaoxue.taoxue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.Img;
import com.telvira.etaoxue.bean.MarketDetailResponse;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.myhome.SelectType;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.HttpDownload;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.ImageClickListener;
import utils.vigeezone.VoiceManager;
import utils.vigeezone.VoicePlayListener;

public class RequestDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView need,time,time_long,dingzhiban,cost,address,need_text,voiceTime;
	private MarketDetailResponse response;
	private View btn_jiedan,voice;
	private ImageView mImg1,mImg2,micImg;
	private LinearLayout mImg_layout,dingzhi_tab,mVoiceLayout;
	/**
	 * Read from the launching Intent and -1 when the extra is absent; that value is still sent to
	 * the server as the text "-1".
	 */
	private int casRequestId;
	public int cNmuber;
	/**
	 * Filled in onCreate in the same order as texts and bgs, so index k in each list is the same
	 * grid cell, and setDingzhi depends on this.
	 */
	private ArrayList<TextView> textlist = new ArrayList<TextView>();
	
	private ArrayList<ImageView> bglist = new ArrayList<ImageView>();
	/**
	 * 21 cell ids for a grid of 3 time-slot rows by 7 day columns, listed row by row.
	 */
	int[] texts = new int[]{
			R.id.text1,R.id.text2,R.id.text3,R.id.text4,R.id.text5,R.id.text6,R.id.text7,
			R.id.text8,R.id.text9,R.id.text10,R.id.text11,R.id.text12,R.id.text13,R.id.text14,
			R.id.text15,R.id.text16,R.id.text17,R.id.text18,R.id.text19,R.id.text20,R.id.text21
	};
	int[] bgs = new int[]{
			R.id.bg_1,R.id.bg_2,R.id.bg_3,R.id.bg_4,R.id.bg_5,R.id.bg_6,R.id.bg_7,
			R.id.bg_8,R.id.bg_9,R.id.bg_10,R.id.bg_11,R.id.bg_12,R.id.bg_13,R.id.bg_14,
			R.id.bg_15,R.id.bg_16,R.id.bg_17,R.id.bg_18,R.id.bg_19,R.id.bg_20,R.id.bg_21
	};
	/**
	 * Local file for the voice note, named by the current time in setData and deleted in finish if
	 * it exists.
	 */
	private String voicePath;
	private VoiceManager voiceManger;
	/**
	 * Set only by the download success callback; while it is false, taps on the voice view show a
	 * wait notice.
	 */
	private boolean isDownloaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_detail);
		title.setText("课程订单详细");
		time = (TextView) findViewById(R.id.time);
		cost = (TextView) findViewById(R.id.cost);
		address = (TextView) findViewById(R.id.address);
		need = (TextView) findViewById(R.id.need);
		time_long = (TextView) findViewById(R.id.time_long);
		dingzhiban = (TextView) findViewById(R.id.dingzhiban);
		btn_jiedan = findViewById(R.id.btn_jiedan);
		mImg_layout = (LinearLayout) findViewById(R.id.img_layout);
		dingzhi_tab = (LinearLayout) findViewById(R.id.dingzhi_tab);
		mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		need_text = (TextView) findViewById(R.id.need_text);
		voice = findViewById(R.id.voice);
		micImg = (ImageView) findViewById(R.id.anim_voice);
		voiceTime = (TextView) findViewById(R.id.voice_time);
		
		for(int i = 0;i<texts.length;i++){
			TextView t = (TextView) findViewById(texts[i]);
			textlist.add(t);
		}
		for(int bg: bgs){
			ImageView iv = (ImageView) findViewById(bg);
			bglist.add(iv);
		}
		voice.setOnClickListener(this);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		btn_jiedan.setOnClickListener(this);
		casRequestId = getIntent().getIntExtra("casRequestId", -1);
		// The request is asynchronous, so every view must already be bound before the callback
		// renders into it.
		getData();
	}
	
	/**
	 * Posts the token and request id to ApiUrl.getRequestDetail. The callback parses the envelope,
	 * treats status 2000 as success, stores response and renders it. Parse errors, including a
	 * createTime without ':', are caught and only printed.
	 */
	public void getData(){
		HttpUtils http = new HttpUtils( );
		ApiRequestCallBack callback = new ApiRequestCallBack(RequestDetailActivity.this){  
            @Override  
            public void loading(long total, long current, boolean isUploading) {  
            	
            }
			@Override
			public void loaded(boolean isUploadSuccess, String result) {
				if(isUploadSuccess){
					try {
						BaseBean bean= JSON.parseObject(result, BaseBean.class);
						if(bean.status==2000){
							response = JSON.parseObject(bean.response.toString(),MarketDetailResponse.class);
							setData(response);
							// Cuts createTime at its last colon to drop the seconds, so "10:30:15"
							// becomes "10:30"; with no colon, substring(0, -1) throws into the
							// catch.
							time.setText(response.causeRequest.createTime.substring(0, 
									response.causeRequest.createTime.lastIndexOf(":")));
						}else{
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Log.d("test", "发送失败");
				}
			}
        };  
            final Preferences pref = new Preferences(context);
            RequestParams params = new RequestParams();
            params.addBodyParameter("accessToken", pref.getToken());
            params.addBodyParameter("casRequestId", casRequestId+"");
            http.send(HttpRequest.HttpMethod.POST, ApiUrl.getRequestDetail, params, callback);  
	}
	
	/**
	 * Renders a loaded request into the views. Only the exact values TEXT, VOICE and TEXT_VOICE
	 * change the visibility of the text and voice areas; any other type keeps the layout defaults.
	 */
	public void setData(MarketDetailResponse response){
		time_long.setText(response.causeRequest.casRequestTime);
		address.setText(response.causeRequest.casRequestCity);
		cost.setText(response.causeRequest.casRequestFeel);
		need.setText(response.causeRequest.casRequestContent);
		need_text.setText(response.causeRequest.casRequestRemark);
		ArrayList<String>imgList = new ArrayList<String>();
		imgList.clear();
		// Called for its side effect of setting cNmuber from the fee string; the return value is
		// unused here.
		getNumbers(response.causeRequest.casRequestFeel);
		for(Img img:response.causeRequest.resource){
			imgList.add(img.resourceUrl);
		}
		if(response.causeRequest.casRequestType.equals("TEXT")){
			//文字描述
			need_text.setVisibility(View.VISIBLE);
		}else if(response.causeRequest.casRequestType.equals("VOICE")){
			//语音描述
			need_text.setVisibility(View.GONE);
			mVoiceLayout.setVisibility(View.VISIBLE);
		}else if(response.causeRequest.casRequestType.equals("TEXT_VOICE")){
			//都有
			need_text.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.VISIBLE);
		}
		
		String classJson = response.causeRequest.casRequestClass;
		// A class value containing '[' is read as a schedule list for the grid; any other value is
		// shown as plain text and the grid is hidden.
		if(classJson.contains("[")) {
			dingzhiban.setText("定制班");
			dingzhi_tab.setVisibility(View.VISIBLE);
			setDingzhi(classJson);
		} else {
			dingzhi_tab.setVisibility(View.GONE);
			dingzhiban.setText(classJson);
		}
		
		// At most two images are shown, but both click listeners get the full list so the viewer
		// can start at index 0 or 1.
		if(imgList.size()==0){
			mImg_layout.setVisibility(View.GONE);
		}else{
			mImg_layout.setVisibility(View.VISIBLE);
			if(imgList.size()>=1){
				RoundImgLoader.display(imgList.get(0), mImg1,
		                ImageScaleType.EXACTLY_STRETCHED);
				
			}
			if(imgList.size()>=2){
				RoundImgLoader.display(imgList.get(1), mImg2,
		                ImageScaleType.EXACTLY);
			}
		}
		mImg1.setOnClickListener(new ImageClickListener(context, 0, imgList));
		mImg2.setOnClickListener(new ImageClickListener(context, 1, imgList));
		// Only a request whose status is START can be taken; any other status disables the button
		// and gives it the cancel style.
		if(response.status.equals("START")){
			btn_jiedan.setEnabled(true);
			btn_jiedan.setBackgroundResource(R.drawable.selector_small_ok);
		}else{
			btn_jiedan.setEnabled(false);
			btn_jiedan.setBackgroundResource(R.drawable.selector_small_cancel);
		}
		//下载录音
		String url = response.causeRequest.casRequestVoiceRemark;
		// The path is set even when there is no voice URL, and finish deletes only a file that
		// exists.
		voicePath = MDMUtils.getSDRootDir()+"voice/"+System.currentTimeMillis()+".amr";
		if(!TextUtils.isEmpty(url)){
			// On success, the VoicePlayListener replaces this activity as the voice view's click
			// handler, and the duration label is read from the downloaded file.
			HttpDownload.download(url , voicePath, new HttpDownload.CallBack() {
				@Override
				public void callSuccess() {
					isDownloaded = true;
					VoicePlayListener vpl = new VoicePlayListener(voicePath, (Activity) context, micImg);
					voiceManger = vpl.getVoiceManager();
					voice.setOnClickListener(vpl);
					String duration = VoiceManager.getDuration(new File(voicePath));
					voiceTime.setText(duration);
				}
				
				@Override
				public void callFaill() {
					Log.d("test","下载失败");
				};
			});
		}
		
	}
	/**  
     * 取出字符串中的所有数字字符，拼接后解析为整数并保存到cNmuber  
     */  
    public int getNumbers(String content) {  
        // Keeps only characters '0' to '9' (48 to 57), in order; for example "120元/小时" gives
        // "120".
        String string = content.trim();  
        String returnNumber = "";  
        if (string != null && !"".equals(string)) {  
            for (int i = 0; i < string.length(); i++) {  
                if ((string.charAt(i) >= 48) && (string.charAt(i) <= 57)) {  
                    returnNumber += string.charAt(i);  
                }  
            }  
        }
        // A fee with no digit, such as a negotiable-price note, gives 0. Integer.parseInt throws
        // when the digits exceed int range. cNmuber is later passed on when taking the order.
        cNmuber = "".equals(returnNumber) ? 0 : Integer.parseInt(returnNumber);
        return cNmuber;
    }   
	
	/**
	 * Expects a bracketed list of at least 21 comma-separated flags, three slots per day for seven
	 * days, and each exact "1" highlights one cell. For example, strs[4] is day i=1, slot j=1, so
	 * cell 1*7+1=8 (bg_9 and text9) is shown with white text.
	 */
	public void setDingzhi(String classJson){
		classJson = classJson.replace("[", "");
		classJson = classJson.replace("]", "");
		String[] strs = classJson.split(",");
		//数据按每天3个时段排列，控件按时段分行、每行7天
		for(int i = 0;i<7;i++){
			for(int j = 0;j<3;j++){ 
				if(strs[i*3+j].equals("1")){
					bglist.get(j*7+i).setVisibility(View.VISIBLE);
					textlist.get(j*7+i).setTextColor(Color.WHITE);
				}
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		//退出界面时关掉播放器和删除文件
		if(voiceManger!=null&&VoiceManager.isPlaying)voiceManger.stopVoice();
		if(!TextUtils.isEmpty(voicePath)){
			File file = new File(voicePath);
			if(file.exists())file.delete();
		}
	}
	
	/**
	 * Posts only the token to ApiUrl.takeOrder; status 4000 opens AgencyDetailActivity in edit
	 * mode and closes this screen, and any other status shows a failure notice.
	 */
	public void jiedan(){
		HttpUtils http = new HttpUtils( );
		ApiRequestCallBack callback = new ApiRequestCallBack(RequestDetailActivity.this){  
            @Override  
            public void loading(long total, long current, boolean isUploading) {  
            	
            }
			@Override
			public void loaded(boolean isUploadSuccess, String result) {
				if(isUploadSuccess){
					try {
						BaseBean bean= JSON.parseObject(result, BaseBean.class);
						if(bean.status==4000){
							Intent intent = new Intent(context,AgencyDetailActivity.class);
							intent.putExtra("isEditMode", true);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(context, "接单失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Log.d("test", "发送失败");
				}
			}
        };  
            final Preferences pref = new Preferences(context);
            RequestParams params = new RequestParams();
            params.addBodyParameter("accessToken", pref.getToken());
            http.send(HttpRequest.HttpMethod.POST, ApiUrl.takeOrder, params, callback);  
	}

	@Override
	public void onClick(View v) {
		// The voice case is reached only before the download succeeds, because success swaps the
		// voice view's listener for the VoicePlayListener.
		switch (v.getId()) {
		case R.id.voice:
			if(!isDownloaded){
				Toast.makeText(context, "正在读取音频数据...请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.btn_jiedan:
			// The category check reads the loaded request, so until it has loaded only a notice is
			// shown.
			if(response == null){
				Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			}
			getSelectType();
			break;
		}
	}
	
	private List<SelectType> selectT = new ArrayList<SelectType>();
	/**
	 * Posts the token and the stored trainingServiceId, sent as trainingBusinessId, to
	 * ApiUrl.SelectType. On status 2000 the request content must equal a category's cateName
	 * exactly. The first match starts AgencyDetailActivity with the fee digits and the request id
	 * without closing this screen; no match shows a no-permission notice.
	 */
	public void getSelectType(){
		HttpUtils http = new HttpUtils( );
		ApiRequestCallBack callback = new ApiRequestCallBack(RequestDetailActivity.this,false){  
            @Override  
            public void loading(long total, long current, boolean isUploading) {  
            	
            }
			@Override
			public void loaded(boolean isUploadSuccess, String result) {
				if(isUploadSuccess){
					try {
						BaseBean bean= JSON.parseObject(result, BaseBean.class);
						if(bean.status==2000){
							selectT = JSON.parseArray(bean.response.toString(),SelectType.class);
							selectT.addAll(selectT);
							boolean isJieDan = false;
							for(SelectType st: selectT){
								if(response.causeRequest.casRequestContent.equals(st.cateName)){
									Intent intent = new Intent(context,AgencyDetailActivity.class);
									intent.putExtra("isEditMode", true);
									intent.putExtra("cNmuber", cNmuber);
									intent.putExtra("casRequestId", casRequestId);
									startActivity(intent);
									isJieDan = true;
									break;
								}
							}
							if(!isJieDan){
								Toast.makeText(context, "亲，这不属于你接课权限哦。", Toast.LENGTH_SHORT).show();
							}
						}
						if(bean.status!=2000){
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Log.d("test", "发送失败");
				}
			}
        };  
            final Preferences pref = new Preferences(context);
            RequestParams params = new RequestParams();
            params.addBodyParameter("accessToken", pref.getToken());
            params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
            http.send(HttpRequest.HttpMethod.POST, ApiUrl.SelectType, params, callback);  
	}
	
}
