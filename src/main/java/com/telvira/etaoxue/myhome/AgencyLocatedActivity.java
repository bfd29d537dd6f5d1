/*
 * Collects an agency's registration form, including its name, type, study categories, region,
 * address, phone, an SMS or voice code and up to three photos, and posts it as one multipart
 * request. onCreate binds the views, starts a location fix that fills sheng and shi, and fetches
 * the type list into catelist. Clicks are routed through onClick to the pickers, the code requests
 * or register. Photos fill imgPath1, imgPath2 and imgPath3, first empty slot first, and
 * onActivityResult swaps each for a compressed copy. Study categories picked in
 * ChooseLearnActivity come back as contentJson, and a register status of 4000 opens the success
 * dialog.
 */
package com.telvira.etaoxue.myhome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.RegisterActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.GetSmsResponse;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.LocateUtils;
import com.telvira.etaoxue.utils.MD5Util;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CheckCodeButton;
import utils.view.customerview.CustomDialog;
import utils.view.customerview.ImageClickListener;
import utils.view.customerview.LocationChooseDialog;
import utils.view.customerview.OptionChooseDialog;

public class AgencyLocatedActivity extends BaseActivity implements View.OnClickListener {
	private EditText mAgency_name_text;
	private TextView mAgency_type_text,learn_type_text;
	private EditText mWebsite_text;
	private EditText mQq_text;
	private TextView mLocation_text;
	private EditText mAddress_text;
	private EditText mPhone_text1;
	private EditText mPhone_text2;
	private EditText mCheck_code_text;
	private CheckCodeButton mGet_check_code;
	private ImageView agencyget_voice;
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	private ImageView mCamera;
	private ImageView mAdd;
	private Button btn_commit;
	private LocationChooseDialog xxddDialog;
	private OptionChooseDialog cameraDialog;
	private LocateUtils locateUtils;
	/**
	 * Set either by the location listener (province and city of the fix, or the fixed fallback) or
	 * by the location dialog; register sends them as they are, so empty strings go out if neither
	 * has run yet.
	 */
	private String sheng="",shi="";
	private OptionChooseDialog typeDialog;
	/**
	 * Holds the last fix, kept only when it had both a province and a city; showDiDian hands it to
	 * the dialog instead of locating again.
	 */
	private BDLocation location;
	/**
	 * Both come from the launching intent; pwd is sent only as its MD5Util hash, while username is
	 * sent raw and saved to preferences after a successful registration.
	 */
	private String username, pwd;
	/**
	 * Stays 0 until an item is chosen in the type dialog; register sends it as a decimal string
	 * either way.
	 */
	private int cateId;
	private String check_code;
	private int codenumber;
	/**
	 * Photo slots filled in order; a camera launch stores its target path here up front, and the
	 * result later replaces it with the compressed copy's path.
	 */
	private String imgPath1, imgPath2, imgPath3;
	//上传的分类Json
	private String contentJson="";
	/**
	 * Replaced wholesale when getAgencyType succeeds; until then it is empty, so the type dialog
	 * and the study chooser get no categories.
	 */
	private List<SubCates> catelist=new ArrayList<SubCates>();
	private Preferences pref;
	//选择的类型
	private ArrayList<SubCates> selectCates = new ArrayList<SubCates>();
	private View type_layout, learn_layout,location_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the slots before anything else lets a camera result that arrives after this
		// activity was recreated still find the path the camera was told to write to.
		if (savedInstanceState != null) {
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
			imgPath3 = savedInstanceState.getString("imgPath3");
		}
		setContentView(R.layout.activity_agency_located);
		title.setText("机构入驻");
		mAgency_name_text=(EditText) findViewById(R.id.agency_name_text);
		mAgency_type_text=(TextView) findViewById(R.id.agency_type_text);
		learn_type_text=(TextView) findViewById(R.id.learn_type_text);
		type_layout=findViewById(R.id.type_layout);
		type_layout.setOnClickListener(this);
		learn_layout=findViewById(R.id.learn_layout);
		location_layout=findViewById(R.id.location_layout);
		learn_layout.setOnClickListener(this);
		mWebsite_text=(EditText) findViewById(R.id.website_text);
		mQq_text=(EditText) findViewById(R.id.qq_text);
		mLocation_text=(TextView) findViewById(R.id.location_text);
		mAddress_text=(EditText) findViewById(R.id.address_text);
		mPhone_text1=(EditText) findViewById(R.id.phone_text1);
		mPhone_text2=(EditText) findViewById(R.id.phone_text2);
		mCheck_code_text=(EditText) findViewById(R.id.check_code_text);
		mGet_check_code=(CheckCodeButton) findViewById(R.id.get_check_code);
		mImg1=(ImageView) findViewById(R.id.img1);
		mImg2=(ImageView) findViewById(R.id.img2);
		mImg3=(ImageView) findViewById(R.id.img3);
		mCamera=(ImageView) findViewById(R.id.camera);
		mAdd=(ImageView) findViewById(R.id.add);

		agencyget_voice=(ImageView) findViewById(R.id.agencyget_voice);
		btn_commit=(Button) findViewById(R.id.btn_commit);
		mCamera.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		mGet_check_code.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		agencyget_voice.setOnClickListener(this);

		Intent i = getIntent();
		// pref must exist before any request below reads the access token from it.
		pref=new Preferences(context);
		username = i.getStringExtra("username");
		pwd = i.getStringExtra("pwd");

		locateUtils=new LocateUtils(context);
		// The location fix and the type request run at the same time; the type dialog only has
		// options once the request has returned.
		dingwei();
		getAgencyType();
	}
	/**
	 * A new dialog is built on every call. With a stored fix it is seeded from that fix; otherwise
	 * a fresh locate is started, and its result arrives through the listener set in dingwei.
	 */
	public void showDiDian(){
		xxddDialog=new LocationChooseDialog(this);
		xxddDialog.setConfirmTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xxddDialog.dismiss();
				if(xxddDialog.sheng.equals(xxddDialog.shi)){		//只选择了省
					mLocation_text.setText(xxddDialog.sheng);
				}else{
					mLocation_text.setText(xxddDialog.sheng+xxddDialog.shi);
				}
				sheng=xxddDialog.sheng;
				shi=xxddDialog.shi;
				// Locating is stopped here because the dingwei listener, if it fired later, would
				// replace the sheng and shi the user just picked.
				locateUtils.stopLocate();
			}
		});
		if(location!=null){
			xxddDialog.setLoc(location);
		}else{
			locateUtils.startLocate();
		}
		xxddDialog.show();

	}
	/**
	 * Registers a one-shot listener and starts locating. The listener stops the locator after its
	 * first callback, whether the fix was usable or the fallback was applied.
	 */
	public void dingwei(){
		locateUtils.setListener(new BDLocationListener(){

			@Override
			public void onReceivePoi(BDLocation location) {
			}
			@Override
			public void onReceiveLocation(BDLocation loc) {
				// A fix is accepted only when it carries both a non-empty province and a non-empty
				// city; anything else, including a null fix, takes the fallback branch.
				if (loc!=null && MDMUtils.isNotEmpty(loc.getProvince()) && MDMUtils.isNotEmpty(loc.getCity())) {
					location=loc;
					sheng=loc.getProvince();
					shi=loc.getCity();
					mLocation_text.setText(sheng+shi);
				}else{	//定位失败默认成都
					sheng="四川省";
					shi="成都市";
					mLocation_text.setText(sheng+shi);
				}
				locateUtils.stopLocate();
			}

		});
		locateUtils.startLocate();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Fills the first empty slot; once all three are set, each further photo overwrites
		// imgPath3. showCamera uses the same rule.
		case R.id.camera:
			//拍照选取图片
			if (TextUtils.isEmpty(imgPath1)) {
				imgPath1 = MDMUtils.selectPicsFromCamera(this);
			} else if (TextUtils.isEmpty(imgPath2)) {
				imgPath2 = MDMUtils.selectPicsFromCamera(this);
			} else {
				imgPath3 = MDMUtils.selectPicsFromCamera(this);
			}
			break;
		case R.id.add:
			//选择拍照或从相册选取图片
			showCamera();
			break;
		case R.id.type_layout:
			showTypeDialog();
			break;
		case R.id.learn_layout:{
			// Passes the full category list and the current selection so the chooser can show
			// earlier picks; its answer comes back in onActivityResult under LEARN_CODE.
			Intent learn = new Intent(this, ChooseLearnActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("cate", (Serializable) catelist);
			b.putSerializable("selectCates", selectCates);
			learn.putExtras(b);
			learn.putExtra("isPerson", false);
			startActivityForResult(learn, ChooseLearnActivity.LEARN_CODE);
		}
		break;
		case R.id.location_layout:{
			showDiDian();
		}
		break;
		case R.id.get_check_code:
			getCheckCode();
			break;
		case R.id.btn_commit:
			// This local check_code hides the field of the same name and is only tested for being
			// non-empty.
			String phone2=mPhone_text2.getText().toString();
			String agency_name=mAgency_name_text.getText().toString();
			String check_code=mCheck_code_text.getText().toString();
			// Only the first missing field is reported, in the order name, phone, code. Type,
			// region and photos are not checked before register is called.
			if(TextUtils.isEmpty(agency_name)){
				Toast.makeText(context, "请填写机构名称", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(phone2)){
				Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(check_code)){
				Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
			}else{
				register();
			}
			break;
		case R.id.agencyget_voice:
			agencyGetVoiceCode();
			break;
		}
	}

	/**
	 * 语音获取验证码
	 */
	public void agencyGetVoiceCode(){
		// Asks the server to deliver the code by voice call for the number in mPhone_text2. On
		// status 2000 it stores the returned smsCheckCode and sets codenumber to 2, where the SMS
		// path sets 1. A parse error is printed and dropped, and a transport failure is only
		// logged.
		if(TextUtils.isEmpty(mPhone_text2.getText().toString())){
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data = JSON.parseObject(result, BaseBean.class);
							if (data.status == 2000) {
								// The toast is shown before the response is parsed, so it appears
								// even if reading smsCheckCode then throws.
								Toast.makeText(context, "请接收400-555-0100电话", Toast.LENGTH_SHORT).show();
								GetSmsResponse responsevoice = JSON.parseObject(data.response.toString(), GetSmsResponse.class);
								check_code = responsevoice.smsCheckCode;
								codenumber = 2;
							} else {
								Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d("test", "发送失败");
					}
				}

				@Override
				public void loading(long total, long current, boolean isUploading) {
				}

			};
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("mobilePhone", mPhone_text2.getText().toString());
			// Uses the same operation type as the SMS request in getCheckCode.
			params.addBodyParameter("operType", "REG_USER");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getVoiceCode, params, callback);
		}
	}
	/**
	 * The confirm button saves username to preferences. It then finishes RegisterActivity and
	 * ServerLocatedActivity through their static instance fields, when set, and finally this
	 * activity.
	 */
	public void createDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("注册成功");
		builder.setMessage("请登录网站（www.example）上传课程后，即可接课。");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pref.save("username",username );
				if(RegisterActivity.instance!=null){
					RegisterActivity.instance.finish();
				}
				if(ServerLocatedActivity.instance!=null){
					ServerLocatedActivity.instance.finish();
				}
				AgencyLocatedActivity.this.finish();
			}
		});
		builder.create().show();
	}
	/**
	 * Builds one multipart body from the form and posts it to registAgency. Only status 4000
	 * counts as success here, while the other requests in this class use 2000. On failure the
	 * server's description is shown when non-empty, otherwise a generic message.
	 */
	public void register() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {

						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						if (data.status == 4000) {
							createDialog();
						} else {
							if(data.description!=null && !"".equals(data.description)){
								Toast.makeText(context, data.description, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}

			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

		};
		//文字字段(UTF-8)和所选图片放在同一个multipart里; 没有token时发空
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
		RequestParams params = new RequestParams();
		multipart.addPart("accessToken", new StringBody(pref.getToken()==null ? "" : pref.getToken(), charSet));
		multipart.addPart("smsCheckCode", new StringBody(mCheck_code_text.getText().toString(), charSet));
		multipart.addPart("loginName", new StringBody(username, charSet));
		multipart.addPart("loginPassword", new StringBody(MD5Util.MD5(pwd), charSet));
		// The same phone number is sent in both the legal-person and the mobile-number field.
		multipart.addPart("trainingLegalPersonPhone", new StringBody(mPhone_text2.getText().toString(), charSet));
		multipart.addPart("mobilePhoneNo", new StringBody(mPhone_text2.getText().toString(), charSet));
		multipart.addPart("trainingName", new StringBody(mAgency_name_text.getText().toString(), charSet));
		multipart.addPart("cateId", new StringBody(cateId+"", charSet));
		multipart.addPart("trainingOrgType", new StringBody("trainessOrg", charSet));
		multipart.addPart("trainingProvince", new StringBody(sheng, charSet));
		multipart.addPart("trainingCity", new StringBody(shi, charSet));
		// Empty when no study category was chosen, otherwise a bracketed id list such as "[3,7]"
		// built by createContentJson.
		multipart.addPart("trainingContent", new StringBody(contentJson, charSet));
		multipart.addPart("trainingAddress", new StringBody(mAddress_text.getText().toString(), charSet));
		multipart.addPart("huanxinId", new StringBody(MDMUtils.getUniqueString(), charSet));
		multipart.addPart("trainingSite", new StringBody(mWebsite_text.getText().toString(), charSet));
		multipart.addPart("trainingQQ", new StringBody(mQq_text.getText().toString(), charSet));
		//拍照取消后路径下没有文件, 只发送存在的图片
		for (String img : new String[]{imgPath1, imgPath2, imgPath3}) {
			if (!TextUtils.isEmpty(img) && new File(img).exists()) {
				multipart.addPart("trainingImages", new FileBody(new File(img)));
			}
		}
		params.setBodyEntity(multipart);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.registAgency, params,
				callback);
	}
	/**
	 * Requests an SMS code for the number in mPhone_text2. On status 2000 it calls startGet on the
	 * code button and sets codenumber to 1. Otherwise it shows the server's description, or a
	 * generic failure message when that is empty.
	 */
	public void getCheckCode() {
		if(TextUtils.isEmpty(mPhone_text2.getText().toString())){
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {

							BaseBean data = JSON.parseObject(result,
									BaseBean.class);
							if (data.status == 2000) {
								mGet_check_code.startGet();
								GetSmsResponse response = JSON.parseObject(data.response.toString(), GetSmsResponse.class);
								codenumber = 1;
							} else {
								if(data.description!=null && !"".equals(data.description)){
									Toast.makeText(context, data.description, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d("test", "发送失败");
					}
				}

				@Override
				public void loading(long total, long current, boolean isUploading) {
				}

			};
			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", new Preferences(context).getToken());
			params.addBodyParameter("mobilePhone", mPhone_text2.getText().toString());
			params.addBodyParameter("operType", "REG_USER");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode, params,
					callback);
		}

	}
	/**
	 * The dialog is built once from catelist and then cached. getAgencyType clears the cache when
	 * a list arrives, so opening the dialog before the list loaded yields no options, while
	 * opening it afterwards rebuilds it. A tapped position indexes straight into catelist.
	 */
	public void showTypeDialog(){
		if(typeDialog==null){
			typeDialog=new OptionChooseDialog(this);
			String[] strs=new String[catelist.size()];
			for(int i=0;i<strs.length;i++){
				strs[i]=catelist.get(i).cateName;
			}
			typeDialog.setOptions(strs);
			typeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					typeDialog.dismiss();
					SubCates cate=catelist.get(position);
					cateId=cate.cateId;
					mAgency_type_text.setText(cate.cateName);
				}
			});
		}
		typeDialog.show();
	}
	/**
	 * Cached after the first call. Option 0 launches the camera into the next slot, using the same
	 * rule as onClick. Option 1 opens the gallery, and the slot is chosen only when the result
	 * returns.
	 */
	public void showCamera(){
		if(cameraDialog==null){
			cameraDialog=new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[]{"拍照","从相册选取"});
			cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cameraDialog.dismiss();
					if(position==0){		//拍照选取图片
						if (TextUtils.isEmpty(imgPath1)) {
							imgPath1 = MDMUtils.selectPicsFromCamera((Activity) context);
						} else if (TextUtils.isEmpty(imgPath2)) {
							imgPath2 = MDMUtils.selectPicsFromCamera((Activity) context);
						} else {
							imgPath3 = MDMUtils.selectPicsFromCamera((Activity) context);
						}
					}else if(position==1){	//从相册选取图片
						MDMUtils.selectPicFromLocal((Activity) context);
					}
				}
			});
		}
		cameraDialog.show();
	}
	public void getAgencyType(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {

						BaseBean data = JSON.parseObject(result,
								BaseBean.class);
						System.out.print(result);
						if (data.status == 2000) {
							// Dropping typeDialog makes the next showTypeDialog rebuild its
							// options from this new list.
							catelist=JSON.parseArray(data.response.toString(), SubCates.class);
							typeDialog=null;
						} else {
							Toast.makeText(context, "获取类型失败", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}

			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

		};
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", new Preferences(context).getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyType, params,
				callback);
	}

	/**
	 * 创建类型JSON
	 */
	public void createContentJson(){
		contentJson="";
		int n=selectCates.size();
		for(int i=0;i<n;i++){
			if(i==0){
				contentJson="[";
			}
			if(i!=n-1){
				contentJson+=selectCates.get(i).cateId+",";
			}else{
				contentJson+=selectCates.get(i).cateId+"]";
			}
		}
	}
	/**
	 * Loads and compresses the image with MDMUtils, then writes it under the SD root's photo
	 * folder with a millisecond-timestamp name. For example, t=1000 gives photo/1000request.jpg.
	 * The returned path points to the copy, and the source file is not touched.
	 */
	public String compressImage(String imgPath) {
		Bitmap bmp = MDMUtils.getimage(imgPath);
		bmp = MDMUtils.compressImage(bmp);
		long t = System.currentTimeMillis();
		String path = MDMUtils.getSDRootDir() + "photo/";
		MDMUtils.saveBitmap(bmp, path, t + "request.jpg");

		return path + t + "request.jpg";
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
		}
		Log.d("test", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores all three slots, including a camera target path still waiting for its result,
		// under the keys onCreate reads back.
		outState.putString("imgPath1", imgPath1);
		outState.putString("imgPath2", imgPath2);
		outState.putString("imgPath3", imgPath3);
		Log.d("test", "onRestoreInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The slot is found from the later slots. With imgPath2 and imgPath3 empty the photo
			// belongs to imgPath1; with only imgPath3 empty it belongs to imgPath2; otherwise to
			// imgPath3. This matches the first-empty-slot rule used when the camera was launched.
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {//拍照返回处理
				//拍照选取截图处理添加压缩，缩放处理
				if (TextUtils.isEmpty(imgPath3)) {
					if (TextUtils.isEmpty(imgPath2)) {
						File cameraFile = new File(imgPath1);
						if(cameraFile!=null){
							String path = compressImage(imgPath1);
							imgPath1 = path;
							Bitmap bitMap=MDMUtils.getimageByOption(imgPath1);
							mImg1.setImageBitmap(bitMap);
							mImg1.setOnClickListener(new ImageClickListener(context, imgPath1));
						}
					}else{
						File cameraFile = new File(imgPath2);
						if(cameraFile!=null){
							String path = compressImage(imgPath2);
							imgPath2 = path;
							Bitmap bitMap=MDMUtils.getimageByOption(imgPath2);
							mImg2.setImageBitmap(bitMap);
							mImg2.setOnClickListener(new ImageClickListener(context, imgPath2));
						}
					}
				}else {
					File cameraFile = new File(imgPath3);
					if(cameraFile != null){
						String path = compressImage(imgPath3);
						imgPath3 = path;
						Bitmap bitMap=MDMUtils.getimageByOption(imgPath3);
						mImg3.setImageBitmap(bitMap);
						mImg3.setOnClickListener(new ImageClickListener(context, imgPath3));
					}
				}

				if (TextUtils.isEmpty(imgPath2)) {
					File cameraFile = new File(imgPath1);
					if (cameraFile != null) {
						String path = compressImage(imgPath1);
						imgPath1 = path;
						HttpTools.getBitmapUtils().display(mImg1, imgPath1);
						mImg1.setOnClickListener(new ImageClickListener(context, imgPath1));
					}
				} else if (TextUtils.isEmpty(imgPath2)) {
					File cameraFile = new File(imgPath2);
					String path = compressImage(imgPath2);
					imgPath2 = path;
					HttpTools.getBitmapUtils().display(mImg2, imgPath2);
					mImg1.setOnClickListener(new ImageClickListener(context, imgPath2));
				}
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {//这里是从图库选取返回处理
				// Resolves the picked URI through its "_data" column. It returns silently when
				// there is no cursor, no first row, no such column or a null path, leaving every
				// slot as it was.
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						Cursor cursor = getContentResolver().query(
								selectedImage, null, null, null, null);
						if (cursor == null) {
							return;
						}
						int columnIndex = cursor.getColumnIndex("_data");
						String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath == null) {
							return;
						}
						// Fills the first empty slot with a compressed copy, so a fourth pick
						// replaces imgPath3.
						if (TextUtils.isEmpty(imgPath1)) {
							String path = compressImage(picturePath);
							imgPath1 = path;
							HttpTools.getBitmapUtils().display(mImg1, imgPath1);
							mImg1.setOnClickListener(new ImageClickListener(context, imgPath1));
						} else if (TextUtils.isEmpty(imgPath2)) {
							String path = compressImage(picturePath);
							imgPath2 = path;
							HttpTools.getBitmapUtils().display(mImg2, imgPath2);
							mImg2.setOnClickListener(new ImageClickListener(context, imgPath2));
						} else {
							String path = compressImage(picturePath);
							imgPath3 = path;
							HttpTools.getBitmapUtils().display(mImg3, imgPath3);
							mImg3.setOnClickListener(new ImageClickListener(context, imgPath3));
						}
					}
				}
			} else if (requestCode == ChooseLearnActivity.LEARN_CODE) {
				Log.d("test", "收到类型");
				// Replaces the whole selection with the chooser's list and shows the names
				// comma-joined, such as "A,B" for two picks. It then rebuilds contentJson so
				// register sends the new ids.
				if(data!=null){
					selectCates.clear();
					selectCates.addAll((ArrayList<SubCates>) data.getSerializableExtra("cate"));
					String sb = "";
					int n = selectCates.size();
					for (int i = 0; i < n; i++) {
						if (i != n - 1)
							sb += selectCates.get(i).cateName + ",";
						else
							sb += selectCates.get(i).cateName;
					}
					learn_type_text.setText(sb);
					createContentJson();
				}
			}
		}
	}
}
