/*
 * Collects an individual's registration form, photos and location, and posts it as one multipart
 * request that registers the account as an agency. On creation it starts a location fix, which
 * fills the province and city, and it fetches the agency types for the type picker. Photos come
 * from the camera or the gallery through onActivityResult, which compresses each into a new file
 * and shows it in one of four image views. The chosen paths live in fields and are kept across
 * recreation through the saved instance state. A verification code is requested by SMS or by voice
 * call before submit, and a successful registration closes this screen and the earlier
 * registration screens.
 */
package com.telvira.etaoxue.myhome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.activity.LoginActivity;
import com.telvira.etaoxue.activity.MainActivity;
import com.telvira.etaoxue.activity.RegisterActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.GetSmsResponse;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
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

public class PersonLocatedActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	private ImageView mImg4;
	private ImageView mImg5;
	private ImageView mCamera;
	private ImageView mAdd;
	private ImageView mCamera2;
	private ImageView mAdd2;
	private CheckCodeButton mGet_check_code;
	private EditText mCheck_code_text;
	private View btn_commit;
	private OptionChooseDialog cameraDialog;
	private View type_layout;
	private OptionChooseDialog typeDialog;

	private TextView learn_type_text;
	private View learn_layout;
	/**
	 * Agency types loaded by getAgencyType; it starts empty, so a type picker opened before the
	 * response arrives has no options.
	 */
	private List<SubCates> catelist = new ArrayList<SubCates>();
	/**
	 * Learning categories returned by ChooseLearnActivity; they are the source of both the label
	 * text and contentJson.
	 */
	private ArrayList<SubCates> selectCates = new ArrayList<SubCates>();
	private Preferences pref;
	private String username;
	private String pwd;
	private LocateUtils locateUtils;
	/**
	 * Id of the chosen agency type; it stays 0 until an item is picked in showTypeDialog, and
	 * register sends it as it is.
	 */
	private int cateId;
	private LocationChooseDialog xxddDialog;// 地点选择对话框
	private TextView mLocation_text;
	private EditText mIntro_text;
	/**
	 * Province and city sent with registration; they are empty until the first location fix, the
	 * fallback or a manual choice fills them.
	 */
	private String sheng = "";
	private String shi = "";
	private BDLocation location;
	private EditText mPhone_text;
	/**
	 * Tells the photo callbacks whether the pending photo is the identity-card picture or one of
	 * the three training pictures; the click that opens the camera or chooser sets it, and it is
	 * read later when the result arrives.
	 */
	private boolean isIdcard = false;
	private String idCardPath;
	/**
	 * Training picture slots, filled in the order 1, 2, 3; once all three are set, new pictures
	 * keep replacing slot 3.
	 */
	private String imgPath1;
	private String imgPath2;
	private String imgPath3;
	/**
	 * Bracketed, comma-separated ids of selectCates built by createContentJson, or empty when none
	 * are chosen.
	 */
	private String contentJson = "";
	private EditText mAgency_name_text;
	private TextView mAgency_type_text;
	private EditText mQq_text;
	private EditText mAddress_text;
	private String check_code;
	/**
	 * Records which code channel last succeeded: 1 for SMS, 2 for voice.
	 */
	private int codenumber;
	private ImageView personget_voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo paths saved by onSaveInstanceState, so a pending camera result can
		// still find its target file after the activity is recreated.
		if (savedInstanceState != null) {
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
			idCardPath = savedInstanceState.getString("idCardPath");
		}
		setContentView(R.layout.activity_person_located);
		title.setText("个人入驻");
		mAgency_name_text = (EditText) findViewById(R.id.agency_name_text);
		mAgency_type_text = (TextView) findViewById(R.id.agency_type_text);
		learn_type_text = (TextView) findViewById(R.id.learn_type_text);
		type_layout = findViewById(R.id.type_layout);
		learn_layout = findViewById(R.id.learn_layout);

		learn_layout.setOnClickListener(this);
		type_layout.setOnClickListener(this);

		mPhone_text = (EditText) findViewById(R.id.phone_text);
		mCheck_code_text = (EditText) findViewById(R.id.check_code_text);
		mGet_check_code = (CheckCodeButton) findViewById(R.id.get_check_code);
		mQq_text = (EditText) findViewById(R.id.qq_text);
		mLocation_text = (TextView) findViewById(R.id.location_text);
		mAddress_text = (EditText) findViewById(R.id.address_text);
		mIntro_text = (EditText) findViewById(R.id.intro_text);

		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg3 = (ImageView) findViewById(R.id.img3);
		mImg4 = (ImageView) findViewById(R.id.img4);
		mImg5 = (ImageView) findViewById(R.id.img5);
		mCamera = (ImageView) findViewById(R.id.camera);
		mAdd = (ImageView) findViewById(R.id.add);

		mCamera2 = (ImageView) findViewById(R.id.camera2);
		mAdd2 = (ImageView) findViewById(R.id.add2);
		personget_voice = (ImageView) findViewById(R.id.personget_voice);

		btn_commit = findViewById(R.id.btn_commit);

		mCamera.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mCamera2.setOnClickListener(this);
		mAdd2.setOnClickListener(this);
		mLocation_text.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		mGet_check_code.setOnClickListener(this);
		personget_voice.setOnClickListener(this);

		// Preferences supplies the access token for each request; username and pwd come from the
		// screen that started this one and are sent by register.
		pref = new Preferences(context);
		Intent i = getIntent();
		username = i.getStringExtra("username");
		pwd = i.getStringExtra("pwd");

		locateUtils = new LocateUtils(context);
		// Both calls return at once; the location and the type list arrive later through
		// callbacks.
		dingwei();
		getAgencyType();
	}

	/**
	 * Starts one location request whose listener takes the first fix and then stops locating.
	 */
	public void dingwei() {

		locateUtils.setListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// A fix is used only when both province and city are present; otherwise a fixed
				// default province and city are shown, and location keeps its old value, so
				// showDiDian may receive null.
				if (bdLocation != null && MDMUtils.isNotEmpty(bdLocation.getProvince()) && MDMUtils.isNotEmpty(bdLocation.getCity())) {
					location = bdLocation;
					sheng = bdLocation.getProvince();
					shi = bdLocation.getCity();
					mLocation_text.setText(sheng + shi);
				} else {
					sheng = "四川省";
					shi = "成都市";
					mLocation_text.setText(sheng + shi);
				}
				// Stopping after the first callback means sheng and shi are set once here, and any
				// later change comes from showDiDian.
				locateUtils.stopLocate();
			}
		});
		locateUtils.startLocate();
	}

	/**
	 * Confirm opens MainActivity and leaves this screen on the stack; cancel finishes this screen
	 * and opens LoginActivity.
	 */
	public void createTip(String str) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提  示");
		builder.setMessage(str);
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(context, MainActivity.class));
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				finish();
				startActivity(new Intent(context, LoginActivity.class));
			}
		});

		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			// Opens the camera directly for the identity card; the returned path names the file
			// the camera will write, and onActivityResult compresses that file and replaces the
			// path.
			idCardPath = MDMUtils.selectPicsFromCamera(this);
			isIdcard = true;
			break;

		case R.id.add:
			// isIdcard must be set before showCamera, because its item listener reads the flag
			// only when an option is picked.
			isIdcard = true;
			showCamera();
			break;

		case R.id.type_layout:
			showTypeDialog();
			break;

		case R.id.learn_layout:
			Intent learn = new Intent(this, ChooseLearnActivity.class);
			Bundle b = new Bundle();
			// Passes the full type list and the current selection so the chooser can show both;
			// the result comes back under LEARN_CODE.
			b.putSerializable("cate", (Serializable) catelist);
			b.putSerializable("selectCates", selectCates);
			learn.putExtras(b);
			learn.putExtra("isPerson", true);
			startActivityForResult(learn, ChooseLearnActivity.LEARN_CODE);
			break;
		case R.id.location_text:
			showDiDian();
			break;
		case R.id.get_check_code:
			getCheckCode();
			break;
		case R.id.btn_commit:
			String agency_name = mAgency_name_text.getText().toString();
			String agency_type = mAgency_type_text.getText().toString();
			String qq = mQq_text.getText().toString();
			String address = mAddress_text.getText().toString();
			String phone = mPhone_text.getText().toString();
			// This local check_code hides the field of the same name; register reads the text box
			// itself.
			String check_code = mCheck_code_text.getText().toString();

			// Checks name, phone and code in that order and stops at the first empty one; the
			// other fields may be empty and are then sent as empty strings.
			if (TextUtils.isEmpty(agency_name)) {
				Toast.makeText(context, "请填写机构名称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(check_code)) {
				Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
			} else {
				register();
			}
			break;
		case R.id.camera2:
			isIdcard = false;
			// Fills the first empty training slot, and overwrites slot 3 once all three are set;
			// onActivityResult relies on this order to find which slot was just filled.
			if (TextUtils.isEmpty(imgPath1)) {
				imgPath1 = MDMUtils.selectPicsFromCamera(this);
			} else if (TextUtils.isEmpty(imgPath2)) {
				imgPath2 = MDMUtils.selectPicsFromCamera(this);
			} else {
				imgPath3 = MDMUtils.selectPicsFromCamera(this);
			}
			break;
		case R.id.add2:
			isIdcard = false;
			showCamera();
			break;
		case R.id.personget_voice:
			personGetVoiceCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the same request as getCheckCode, but to the voice-call endpoint; on status 2000 it
	 * keeps the code from the response in check_code and sets codenumber to 2.
	 */
	public void personGetVoiceCode() {
		if (TextUtils.isEmpty(mPhone_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {
				@Override
				public void loading(long total, long current, boolean isUploading) {
				}

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data = JSON.parseObject(result, BaseBean.class);
							System.out.print(result);
							if (data.status == 2000) {
								Toast.makeText(context, "请接收400-000-0000电话", Toast.LENGTH_SHORT).show();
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
			};

			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", pref.getToken());
			params.addBodyParameter("mobilePhone", mPhone_text.getText().toString());
			params.addBodyParameter("operType", "REG_USER");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getVoiceCode, params, callback);
		}
	}

	/**
	 * Builds a new location dialog on each call, seeded with the last fix, which may be null, and
	 * copies its province and city into sheng and shi on confirm.
	 */
	public void showDiDian() {
		xxddDialog = new LocationChooseDialog(PersonLocatedActivity.this);
		xxddDialog.setConfirmTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xxddDialog.dismiss();
				// When province and city are the same string, the label shows it once, so X and X
				// gives X rather than XX.
				if (xxddDialog.sheng.equals(xxddDialog.shi)) {
					mLocation_text.setText(xxddDialog.sheng);
				} else {
					mLocation_text.setText(xxddDialog.sheng + xxddDialog.shi);
				}

				sheng = xxddDialog.sheng;
				shi = xxddDialog.shi;
				// Stops locating, because the dingwei listener would replace sheng, shi and the
				// label on any further fix.
				locateUtils.stopLocate();

			}
		});
		if (location != null) {
			xxddDialog.setLoc(location);
		} else {
			xxddDialog.setLoc(location);
		}
		xxddDialog.show();
	}

	/**
	 * Shown after a successful registration; on confirm it saves the username, closes each
	 * registration screen that left a static instance, and finishes this one.
	 */
	public void createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("注册成功");
		builder.setMessage("请登录网站（www.example）上传课程后，即可接课。");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pref.save("username", username);
				if (RegisterActivity.instance != null) {
					RegisterActivity.instance.finish();
				}
				if (ServerLocatedActivity.instance != null) {
					ServerLocatedActivity.instance.finish();
				}
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

	/**
	 * Sends every form field plus the photo files that exist in one multipart POST; status 4000
	 * counts as success and opens createDialog, any other status shows a toast, and a failed
	 * request is only logged.
	 */
	public void register() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							createDialog();
						} else {
							Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
		};

		// 文字字段(UTF-8)和所选图片放在同一个multipart里; 没有token时发空
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
		RequestParams params = new RequestParams();
		multipart.addPart("accessToken", new StringBody(pref.getToken() == null ? "" : pref.getToken(), charSet));
		multipart.addPart("smsCheckCode", new StringBody(mCheck_code_text.getText().toString(), charSet));
		multipart.addPart("loginName", new StringBody(username, charSet));
		// The password goes out as the MD5Util.MD5 hash of pwd.
		multipart.addPart("loginPassword", new StringBody(MD5Util.MD5(pwd), charSet));
		multipart.addPart("mobilePhoneNo", new StringBody(mPhone_text.getText().toString(), charSet));
		// The same phone number fills both the account phone and the legal-person phone.
		multipart.addPart("trainingLegalPersonPhone", new StringBody(mPhone_text.getText().toString(), charSet));
		multipart.addPart("trainingName", new StringBody(mAgency_name_text.getText().toString(), charSet));
		// cateId is the single agency type; the learning categories go separately as
		// trainingContent.
		multipart.addPart("cateId", new StringBody(cateId + "", charSet));

		multipart.addPart("trainingProvince", new StringBody(sheng, charSet));
		multipart.addPart("trainingCity", new StringBody(shi, charSet));
		multipart.addPart("trainingAddress", new StringBody(mAddress_text.getText().toString(), charSet));
		multipart.addPart("trainingOrgType", new StringBody("trainessUserOrg", charSet));
		// A fresh unique string from MDMUtils is generated on each submission for huanxinId.
		multipart.addPart("huanxinId", new StringBody(MDMUtils.getUniqueString(), charSet));
		multipart.addPart("trainingContent", new StringBody(contentJson, charSet));
		multipart.addPart("trainingQQ", new StringBody(mQq_text.getText().toString(), charSet));
		multipart.addPart("trainingDescription", new StringBody(mIntro_text.getText().toString(), charSet));
		// 拍照取消后路径下没有文件, 只发送存在的图片
		if (!TextUtils.isEmpty(idCardPath) && new File(idCardPath).exists()) {
			multipart.addPart("idCard", new FileBody(new File(idCardPath)));
		}
		// Each existing training image is added under the same trainingImages part name, so the
		// server receives zero to three parts with that name.
		for (String img : new String[] { imgPath1, imgPath2, imgPath3 }) {
			if (!TextUtils.isEmpty(img) && new File(img).exists()) {
				multipart.addPart("trainingImages", new FileBody(new File(img)));
			}
		}
		params.setBodyEntity(multipart);

		http.send(HttpRequest.HttpMethod.POST, ApiUrl.registAgency, params, callback);
	}

	/**
	 * Requests an SMS code for the typed phone; on status 2000 it calls startGet on the button and
	 * sets codenumber to 1, otherwise it shows a toast.
	 */
	public void getCheckCode() {
		if (TextUtils.isEmpty(mPhone_text.getText().toString())) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			ApiRequestCallBack callback = new ApiRequestCallBack(this) {
				@Override
				public void loading(long total, long current, boolean isUploading) {
				}

				@Override
				public void loaded(boolean success, String result) {
					if (success) {
						try {
							BaseBean data = JSON.parseObject(result, BaseBean.class);
							System.out.print(result);
							if (data.status == 2000) {
								mGet_check_code.startGet();
								GetSmsResponse response = JSON.parseObject(data.response.toString(), GetSmsResponse.class);
								codenumber = 1;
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
			};

			RequestParams params = new RequestParams();
			params.addBodyParameter("accessToken", new Preferences(context).getToken());
			params.addBodyParameter("mobilePhone", mPhone_text.getText().toString());
			params.addBodyParameter("operType", "REG_USER");
			http.send(HttpRequest.HttpMethod.POST, ApiUrl.getSmsCode, params, callback);
		}
	}

	/**
	 * Builds the picker once from the names in catelist and caches it; getAgencyType clears the
	 * cache when a new list arrives, so the next open rebuilds it.
	 */
	public void showTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new OptionChooseDialog(this);
			String[] strs = new String[catelist.size()];
			for (int i = 0; i < strs.length; i++) {
				strs[i] = catelist.get(i).cateName;
			}
			typeDialog.setOptions(strs);
			typeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					typeDialog.dismiss();
					// The clicked position indexes catelist directly, so the options and the list
					// must stay in the same order.
					SubCates cate = catelist.get(position);
					cateId = cate.cateId;
					mAgency_type_text.setText(cate.cateName);
				}
			});
		}
		typeDialog.show();
	}

	/**
	 * 拍照或从相册中选择
	 */
	public void showCamera() {
		// The dialog is created once and reused; its listener reads isIdcard and the slot fields
		// at click time, so each pick sees the current values.
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cameraDialog.dismiss();
					// Position 0 takes a photo into the identity-card path or into the first empty
					// training slot; position 1 opens the gallery, and the slot is chosen only
					// when that result arrives.
					if (position == 0) {
						if (isIdcard) {
							idCardPath = MDMUtils.selectPicsFromCamera((Activity) context);
						} else {
							if (TextUtils.isEmpty(imgPath1)) {
								imgPath1 = MDMUtils.selectPicsFromCamera((Activity) context);
							} else if (TextUtils.isEmpty(imgPath2)) {
								imgPath2 = MDMUtils.selectPicsFromCamera((Activity) context);
							} else {
								imgPath3 = MDMUtils.selectPicsFromCamera((Activity) context);
							}
						}
					} else if (position == 1) {
						MDMUtils.selectPicFromLocal((Activity) context);
					}
				}
			});
		}
		cameraDialog.show();
	}

	/**
	 * Fetches the agency types; on status 2000 it replaces catelist and drops the cached type
	 * dialog.
	 */
	public void getAgencyType() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						System.out.print(result);
						if (data.status == 2000) {
							catelist = JSON.parseArray(data.response.toString(), SubCates.class);
							typeDialog = null;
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
		};

		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", new Preferences(context).getToken());
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyType, params, callback);
	}

	/**
	 * Joins the ids of selectCates into a bracketed list: ids 3, 7 and 9 give [3,7,9], a single id
	 * 5 gives [5], and no selection leaves an empty string rather than [].
	 */
	public void createContentJson() {
		contentJson = "";
		int n = this.selectCates.size();
		for (int i = 0; i < n; i++) {
			if (i == 0) {
				contentJson = "[";
			}
			if (i != n - 1) {
				contentJson += selectCates.get(i).cateId + ",";
			} else {
				contentJson += selectCates.get(i).cateId + "]";
			}
		}
	}

	/**
	 * Scales and compresses the picture with MDMUtils, writes it under photo/ in the SD root with
	 * a name made of the current milliseconds followed by request.jpg, and returns that new path.
	 */
	public String compressImage(String imgPath) {
		Bitmap bmp = MDMUtils.compressImage(MDMUtils.getimage(imgPath));
		long t = System.currentTimeMillis();
		String path = MDMUtils.getSDRootDir() + "photo/";
		MDMUtils.saveBitmap(bmp, path, t + "request.jpg");
		return path + t + "request.jpg";
	}

	/**
	 * Restores all four photo paths, including imgPath3, before the superclass restores the view
	 * state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			imgPath1 = savedInstanceState.getString("imgPath1");
			imgPath2 = savedInstanceState.getString("imgPath2");
			imgPath3 = savedInstanceState.getString("imgPath3");
			idCardPath = savedInstanceState.getString("idCardPath");
		}
		Log.d("test", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the paths because the activity may be recreated while the camera or gallery is
		// open, and the result handler needs them.
		outState.putString("imgPath1", imgPath1);
		outState.putString("imgPath2", imgPath2);
		outState.putString("imgPath3", imgPath3);
		outState.putString("idCardPath", idCardPath);
		Log.d("test", "onRestoreInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				if (isIdcard) {
					// 拍照-身份证照片
					File cameraFile = new File(idCardPath);
					if (cameraFile != null) {
						// The path of the compressed copy replaces the stored one, so register
						// uploads the smaller file and the preview shows it.
						String path = compressImage(idCardPath);
						idCardPath = path;

						Bitmap bitMap = MDMUtils.getimageByOption(idCardPath);
						mImg1.setImageBitmap(bitMap);
						mImg1.setOnClickListener(new ImageClickListener(context, idCardPath));
					}
				} else {
					// Works out which training slot the camera just filled: slot 3 if it is set,
					// else slot 2 if set, else slot 1; with slots 1 and 2 set, for example, slot 2
					// is processed and shown in mImg4.
					if (TextUtils.isEmpty(imgPath3)) {
						if (TextUtils.isEmpty(imgPath2)) {
							File cameraFile = new File(imgPath1);
							if (cameraFile != null) {
								String path = compressImage(imgPath1);
								imgPath1 = path;

								Bitmap bitMap = MDMUtils.getimageByOption(imgPath1);
								mImg3.setImageBitmap(bitMap);
								mImg3.setOnClickListener(new ImageClickListener(context, imgPath1));
							}
						} else {
							File cameraFile = new File(imgPath2);
							if (cameraFile != null) {
								String path = compressImage(imgPath2);
								imgPath2 = path;

								Bitmap bitMap = MDMUtils.getimageByOption(imgPath2);
								mImg4.setImageBitmap(bitMap);
								mImg4.setOnClickListener(new ImageClickListener(context, imgPath2));
							}
						}
					} else {
						File cameraFile = new File(imgPath3);
						if (cameraFile != null) {
							String path = compressImage(imgPath3);
							imgPath3 = path;

							Bitmap bitMap = MDMUtils.getimageByOption(imgPath3);
							mImg5.setImageBitmap(bitMap);
							mImg5.setOnClickListener(new ImageClickListener(context, imgPath3));
						}
					}
				}

			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// Resolves the picked content URI to a file path through the MediaStore
						// DATA column; a missing cursor, an empty result or an absent column ends
						// handling with nothing changed.
						Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
						if (cursor == null) {
							return;
						}
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath == null) {
							return;
						}
						if (isIdcard) {
							String path = compressImage(picturePath);
							idCardPath = path;

							// The card preview decodes the compressed file at full size with
							// BitmapFactory, while the training previews use
							// MDMUtils.getimageByOption.
							Bitmap bitMap = BitmapFactory.decodeFile(idCardPath);
							mImg1.setImageBitmap(bitMap);
							mImg1.setOnClickListener(new ImageClickListener(context, idCardPath));

						} else {
							// Gallery pictures fill the first empty slot in the same order as the
							// camera, and slot 3 is replaced once all three are set.
							if (TextUtils.isEmpty(imgPath1)) {
								String path = compressImage(picturePath);
								imgPath1 = path;

								Bitmap bitMap = MDMUtils.getimageByOption(imgPath1);
								mImg3.setImageBitmap(bitMap);
								mImg3.setOnClickListener(new ImageClickListener(context, imgPath1));

							} else if (TextUtils.isEmpty(imgPath2)) {
								String path = compressImage(picturePath);
								imgPath2 = path;

								Bitmap bitMap = MDMUtils.getimageByOption(imgPath2);
								mImg4.setImageBitmap(bitMap);
								mImg4.setOnClickListener(new ImageClickListener(context, imgPath2));

							} else {
								String path = compressImage(picturePath);
								imgPath3 = path;

								Bitmap bitMap = MDMUtils.getimageByOption(imgPath3);
								mImg5.setImageBitmap(bitMap);
								mImg5.setOnClickListener(new ImageClickListener(context, imgPath3));
							}
						}

					}
				}

			} else if (requestCode == ChooseLearnActivity.LEARN_CODE) {
				if (data != null) {
					// The returned list replaces the selection rather than adding to it; the names
					// are joined with commas for the label, so A and B give A,B, and contentJson
					// is rebuilt from the same list.
					selectCates.clear();
					selectCates.addAll((ArrayList<SubCates>) data.getSerializableExtra("cate"));
					String sb = "";
					int n = selectCates.size();
					for (int i = 0; i < n; i++) {
						if (i != n - 1) {
							sb += selectCates.get(i).cateName + ",";
						} else {
							sb += selectCates.get(i).cateName;
						}
					}
					learn_type_text.setText(sb);
					createContentJson();
				}
			}
		}
	}
}
