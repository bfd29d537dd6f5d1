/*
 * Shows an institution's profile, passed in as JSON in the "agencyjson" extra, in a read-only form
 * with up to four server pictures. The edit button unlocks the contact fields and lets the user
 * pick photos for slots 1 to 3. picIndex chooses the slot, and imgPath1..3 hold the local files
 * chosen for those slots. On save, the server pictures that were replaced are deleted first with
 * delPic. Its success callback then runs saveData, which posts the text fields and compressed
 * copies of the local pictures as one multipart form. isEditMode, imgs and delImages are shared by
 * the click handlers, the dialog and the activity result.
 */
package com.telvira.etaoxue.myhome;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.AgencyDataResponse;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.DelImageBean;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.ImageClickListener;
import utils.view.customerview.OptionChooseDialog;

/**
 * 我的主页-我是机构-机构资料
 * 
 */
public class AgencyDataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * pic1 to pic3 can take new pictures in edit mode, while pic4 only displays a fourth server
	 * picture.
	 */
	private ImageView pic1, pic2, pic3,pic4;
	private View camera, add;
	/**
	 * Only 1 to 3 are ever assigned, selecting imgPath1..3 and pic1..3. It stays 0 until an image
	 * is tapped in edit mode, or the camera or add icon picks the first empty slot.
	 */
	private int picIndex = 0;
	/**
	 * The name field is never unlocked by setMode, and the type field is only locked by it.
	 */
	private EditText agency_name, type_name, website, qq, address_text,
			phone_number;
	/**
	 * imgPath1..3 are local file paths for new pictures and stay null until a picture is chosen.
	 * lastImgPath keeps the slot's previous path while the camera is open.
	 */
	private String agencyName, typeName, web, qqnumber, address, phoneNumber,
			imgPath1, imgPath2, imgPath3, imgPath4,lastImgPath;
	/**
	 * This list is rebuilt by getDelImg before each save and cleared once the server confirms the
	 * deletion.
	 */
	private List<DelImageBean> delImages = new ArrayList<DelImageBean>();
	private boolean isEditMode = false;

	private AgencyDataResponse response;

	/**
	 * These are the server picture URLs in response order, handed to every ImageClickListener so
	 * the viewer can page through all of them.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_data);
		title.setText("详细信息");
		btn_text.setText("保存");
		btn_1.setImageResource(R.drawable.bianji);
		agency_name = (EditText) findViewById(R.id.agency_name);
		type_name = (EditText) findViewById(R.id.type_name);
		website = (EditText) findViewById(R.id.website);
		qq = (EditText) findViewById(R.id.qq);
		address_text = (EditText) findViewById(R.id.address);
		phone_number = (EditText) findViewById(R.id.phone_number);
		camera = findViewById(R.id.camera);
		add = findViewById(R.id.add);
		camera.setOnClickListener(this);
		add.setOnClickListener(this);
		pic1 = (ImageView) findViewById(R.id.img1);
		pic2 = (ImageView) findViewById(R.id.img2);
		pic3 = (ImageView) findViewById(R.id.img3);
		pic4 = (ImageView) findViewById(R.id.img4);
		btn_1.setOnClickListener(this);
		btn_text.setOnClickListener(this);

		// Without this extra, the form keeps its layout defaults and no mode is applied.
		String json = getIntent().getStringExtra("agencyjson");
		if (!TextUtils.isEmpty(json)) {
			// imgs is still empty here, so the read-mode loop attaches nothing, and setData sets
			// the viewer listeners itself.
			setMode(isEditMode);
			response = JSON.parseObject(json, AgencyDataResponse.class);
			if (response != null) {
			setData(response);
			}
		}

	}

	private void setMode(boolean isEdit) {
		if (isEdit) {
			btn_text.setVisibility(View.VISIBLE);
			btn_1.setVisibility(View.GONE);
			website.setBackgroundResource(R.drawable.shape_gray_kuang);
			website.setEnabled(true);
			qq.setBackgroundResource(R.drawable.shape_gray_kuang);
			qq.setEnabled(true);
			address_text.setBackgroundResource(R.drawable.shape_gray_kuang);
			address_text.setEnabled(true);
			phone_number.setBackgroundResource(R.drawable.shape_gray_kuang);
			phone_number.setEnabled(true);
			add.setVisibility(View.VISIBLE);
			camera.setVisibility(View.VISIBLE);
			// the picture slots pick pictures in edit mode (onClick)
			pic1.setOnClickListener(this);
			pic2.setOnClickListener(this);
			pic3.setOnClickListener(this);
		} else {
			btn_text.setVisibility(View.GONE);
			btn_1.setVisibility(View.VISIBLE);
			type_name.setBackgroundResource(android.R.color.transparent);
			type_name.setEnabled(false);
			website.setBackgroundResource(android.R.color.transparent);
			website.setEnabled(false);
			qq.setBackgroundResource(android.R.color.transparent);
			qq.setEnabled(false);
			address_text.setBackgroundResource(android.R.color.transparent);
			address_text.setEnabled(false);
			phone_number.setBackgroundResource(android.R.color.transparent);
			phone_number.setEnabled(false);
			add.setVisibility(View.GONE);
			camera.setVisibility(View.GONE);
			// back in read mode, the server's pictures open the viewer again, as setData sets them
			ImageView[] slots = { pic1, pic2, pic3 };
			// The bound is the smaller of three slots and the number of server pictures. With two
			// server URLs, only pic1 and pic2 get a listener.
			for (int i = 0; i < slots.length && i < imgs.size(); i++) {
				slots[i].setOnClickListener(new ImageClickListener(context, i, imgs));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			if (isEditMode) {
				picIndex = 1;
				showCamera();
			}
			break;
		case R.id.img2:
			if (isEditMode) {
				picIndex = 2;
				showCamera();
			}
			break;
		case R.id.img3:
			if (isEditMode) {
				picIndex = 3;
				showCamera();
			}
			break;
		case R.id.camera:
		// The test i >= imgs.size() skips slots already showing a server picture. With one server
		// picture and imgPath2 empty, picIndex becomes 2. When all three slots are taken, no
		// dialog opens.
		case R.id.add:
			// the chooser for the first of img1 to img3 that holds no picture
			String[] paths = { imgPath1, imgPath2, imgPath3 };
			for (int i = 0; i < paths.length; i++) {
				if (i >= imgs.size() && TextUtils.isEmpty(paths[i])) {
					picIndex = i + 1;
					showCamera();
					break;
				}
			}
			break;
		case R.id.btn_right1:
			// Nothing in setMode reads isEditMode, so the flag can be set after the views are
			// switched.
			setMode(true);
			isEditMode = true;
			break;
		case R.id.btn_text:
			// Only the four contact fields are checked, in the order site, QQ, address, phone, and
			// only the first empty one is reported.
			agencyName = agency_name.getText().toString();
			typeName = type_name.getText().toString();
			web = website.getText().toString();
			qqnumber = qq.getText().toString();
			address = address_text.getText().toString();
			phoneNumber = phone_number.getText().toString();
			if (TextUtils.isEmpty(web)) {
				Toast.makeText(context, "请输入官方网站", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(qqnumber)) {
				Toast.makeText(context, "请输入qq号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(address)) {
				Toast.makeText(context, "请输入地址", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (response != null && !getDelImg().isEmpty()) {
				// the replaced server pictures go first; delPic's callback then runs saveData
				delPic(delImages);
			} else {
				saveData();
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * This returns false only when the first four characters are "http". The URL needs at least
	 * four characters for substring to succeed.
	 */
	public boolean isLocalPath(String url){
		String http = url.substring(0,4);
    	if(http.equals("http"))
    	return false;
    	else
		return true;
	}

	/**
	 * The list pairs each filled local slot with the server picture at the same index. For
	 * example, with two server pictures and only imgPath2 set, the result is [trainingImages[1]].
	 * A slot past the end of trainingImages adds nothing. The caller checks that response is not
	 * null first.
	 */
	public List<DelImageBean> getDelImg(){
		delImages.clear();
		if (imgPath1 != null) {
			if(response.trainingImages.size()>0)
			delImages.add(response.trainingImages.get(0));
		}
		if (imgPath2 != null) {
			if(response.trainingImages.size()>1)
			delImages.add(response.trainingImages.get(1));
		}
		if (imgPath3 != null) {
				if(response.trainingImages.size()>2)
		     delImages.add(response.trainingImages.get(2));
	}
		return delImages;
	}
	/**
	 * Text fields are filled from the response, and each of the first four pictures is loaded into
	 * its slot and made visible. Every picture opens the viewer at its own index.
	 */
	public void setData(AgencyDataResponse response) {
		imgs.clear();
		agency_name.setText(response.trainingName);
		type_name.setText(response.trainingCateName);
		website.setText(response.trainingSite);
		qq.setText(response.trainingQQ);
		address_text.setText(response.trainingAddress);
		phone_number.setText(response.trainingPhoneNo);
		for (DelImageBean img : response.trainingImages) {
			imgs.add(img.resourceUrl);
		}
		for (int i = 0; i < response.trainingImages.size(); i++) {
			DelImageBean img = response.trainingImages.get(i);
			if (i == 0) {
				RoundImgLoader.display(img.resourceUrl, pic1,
						ImageScaleType.EXACTLY);
				pic1.setOnClickListener(new ImageClickListener(this.context, 0,
						imgs));
				pic1.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				RoundImgLoader.display(img.resourceUrl, pic2,
						ImageScaleType.EXACTLY);
				pic2.setOnClickListener(new ImageClickListener(this.context, 1,
						imgs));
				pic2.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				RoundImgLoader.display(img.resourceUrl, pic3,
						ImageScaleType.EXACTLY);
				pic3.setOnClickListener(new ImageClickListener(this.context, 2,
						imgs));
				pic3.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				RoundImgLoader.display(img.resourceUrl, pic4,
						ImageScaleType.EXACTLY);
				pic4.setOnClickListener(new ImageClickListener(this.context, 3,
						imgs));
				pic4.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Field values are read from the EditTexts when the request is built, not from the strings
	 * cached in onClick.
	 */
	public void saveData() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callBack = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean succeed, String data) {
				if (succeed) {
					BaseBean response;
					try {
						response = JSON.parseObject(data, BaseBean.class);
						// Status 2000 counts as success and returns the page to read-only. Any
						// other status, or a body that does not parse, shows a toast and leaves
						// the mode unchanged.
						if (response.status == 2000) {

							setMode(false);
							isEditMode = false;
						} else
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
									.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					Log.d("test", "发送失败");
				}

			}

		};
		// The token and trainingServiceId are both read from Preferences, and the id is sent as
		// decimal text.
		Preferences pref = new Preferences(context);
		Charset charSet = Charset.forName("UTF-8");
		MultipartEntity multipart = new MultipartEntity();
		RequestParams params = new RequestParams();

		try {
			FormBodyPart accessToken = new FormBodyPart(
					URLEncoder.encode("accessToken", "UTF-8"), new StringBody(
							pref.getToken(), charSet));
			multipart.addPart(accessToken);
			String id = pref.getInt("trainingServiceId") + "";
			FormBodyPart trainingBusinessId = new FormBodyPart(
					URLEncoder.encode("trainingBusinessId", "UTF-8"),
					new StringBody(id,charSet));
			multipart.addPart(trainingBusinessId);
			FormBodyPart trainingName = new FormBodyPart(
					URLEncoder.encode("trainingName", "UTF-8"), new StringBody(
							agency_name.getText().toString(), charSet));
			multipart.addPart(trainingName);
			FormBodyPart trainingSite = new FormBodyPart(
					URLEncoder.encode("trainingSite", "UTF-8"), new StringBody(
							website.getText().toString(), charSet));
			multipart.addPart(trainingSite);
			FormBodyPart trainingQQ = new FormBodyPart(
					URLEncoder.encode("trainingQQ", "UTF-8"), new StringBody(
							qq.getText().toString(), charSet));
			multipart.addPart(trainingQQ);
			FormBodyPart trainingAddress = new FormBodyPart(
					URLEncoder.encode("trainingAddress", "UTF-8"),
					new StringBody(address_text.getText().toString(), charSet));
			multipart.addPart(trainingAddress);
			FormBodyPart trainingPhoneNo = new FormBodyPart(
					URLEncoder.encode("trainingPhoneNo", "UTF-8"),
					new StringBody(phone_number.getText().toString(), charSet));
			multipart.addPart(trainingPhoneNo);
			
			// Each chosen picture goes through the same check and compress steps. If any chosen
			// file is missing, a toast shows and nothing is sent.
			if (!TextUtils.isEmpty(imgPath1)) {
				if (!new File(imgPath1).exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String path = compressImage(imgPath1);
				File imgFile = new File(path);
				// All pictures share the part name "trainingImages", so the server receives them
				// as repeated parts in slot order.
				multipart.addPart(
						URLEncoder.encode("trainingImages", "UTF-8"),
						new FileBody(imgFile));
			} 
			if (!TextUtils.isEmpty(imgPath2)) {
				if (!new File(imgPath2).exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String path = compressImage(imgPath2);
				File imgFile = new File(path);
				multipart.addPart(
						URLEncoder.encode("trainingImages", "UTF-8"),
						new FileBody(imgFile));
			} 
			if (!TextUtils.isEmpty(imgPath3)) {
				if (!new File(imgPath3).exists()) {
					Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String path = compressImage(imgPath3);
				File imgFile = new File(path);
				multipart.addPart(
						URLEncoder.encode("trainingImages", "UTF-8"),
						new FileBody(imgFile));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(multipart);
		// The callback runs loaded with the outcome, and only a parsed status of 2000 leaves edit
		// mode.
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.modifyData, params, callBack);

	}

	/**
	 * The bitmap from MDMUtils.getimage is saved as a new JPEG under the SD root's "photo/"
	 * folder, named with the current milliseconds. At t = 1700 the name is "1700agencydata.jpg".
	 * The returned path is built the same way, so it matches the saved file.
	 */
	public String compressImage(String imgPath) {
		Bitmap bmp = MDMUtils.getimage(imgPath);
		long t = System.currentTimeMillis();
		String path = MDMUtils.getSDRootDir() + "photo/";
		MDMUtils.saveBitmap(bmp, path, t + "agencydata" + ".jpg");
		return path + t + "agencydata" + ".jpg";
	}

	private OptionChooseDialog cameraDialog;

	/**
	 * The dialog is built once and reused. Its listener reads picIndex when an option is tapped,
	 * so it always serves the slot chosen last.
	 */
	public void showCamera() {
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cameraDialog.dismiss();
					// The camera helper returns the target path at once, so it is stored before
					// the photo exists. lastImgPath lets a cancelled capture undo that.
					if (position == 0) {
						if (picIndex == 1) {
							lastImgPath = imgPath1;
							imgPath1 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						} else if (picIndex == 2) {
							lastImgPath = imgPath2;
							imgPath2 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						} else if (picIndex == 3) {
							lastImgPath = imgPath3;
							imgPath3 = MDMUtils
									.selectPicsFromCamera((Activity) context);
						} 
					} else if (position == 1) {
						// A gallery pick sets no path here. The chosen file is assigned in
						// onActivityResult under REQUEST_CODE_LOCAL.
						MDMUtils.selectPicFromLocal((Activity) context);
					}
				}
			});
		}
		cameraDialog.show();
	}
	
	/**
	 * The images are sent as a JSON array in "delTrainingImages" with the same token and id as
	 * saveData. Only a status of 2000 clears delImages and starts saveData, so new pictures upload
	 * after the deletion succeeds.
	 */
	public void delPic(final List<DelImageBean> delImgs){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callBack = new ApiRequestCallBack(this) {

			@Override
			public void loading(long total, long current, boolean isUploading) {

			}

			@Override
			public void loaded(boolean succeed, String data) {
				if (succeed) {
					BaseBean response;
					try {
						response = JSON.parseObject(data, BaseBean.class);
						if (response.status == 2000) {
							delImages.clear();
							saveData();						
						}						
						else
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
									.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					Log.d("test", "发送失败");
				}

			}

		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		// This request uses plain body parameters instead of a multipart entity.
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		params.addBodyParameter("delTrainingImages", JSON.toJSONString(delImgs));
	http.send(HttpRequest.HttpMethod.POST, ApiUrl.delPic, params, callBack);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// For a capture, the slot's path was already set in showCamera, so this step only
			// shows a preview of that file.
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				if (picIndex == 1) {
					File cameraFile = new File(imgPath1);
					if (cameraFile != null) {
						Bitmap bitMap = MDMUtils
								.getimageByOption(imgPath1);
						pic1.setImageBitmap(bitMap);
					}
				} else if (picIndex == 2) {
					File cameraFile = new File(imgPath2);
					if (cameraFile != null) {
						Bitmap bitMap =MDMUtils
								.getimageByOption(imgPath2);
						pic2.setImageBitmap(bitMap);
					}
				} else if (picIndex == 3) {
					File cameraFile = new File(imgPath3);
					if (cameraFile != null) {
						Bitmap bitMap = MDMUtils
								.getimageByOption(imgPath3);
						pic3.setImageBitmap(bitMap);
					}
				}
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL
					&& data != null) {
				// The file path is read from the "_data" column of the returned content URI. The
				// cursor is closed in finally even if reading fails.
				Uri selectedImage = data.getData();
				String picturePath = null;
				if (selectedImage != null) {
					Cursor cursor = getContentResolver().query(
							selectedImage, null, null, null, null);
					if (cursor != null) {
						try {
							int columnIndex = cursor.getColumnIndex("_data");
							if (cursor.moveToFirst() && columnIndex != -1)
								picturePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
					}
					// No cursor, no row or no path: every slot stays as it was.
					if (picturePath == null)
						return;
					if (picIndex == 1) {
						imgPath1 = picturePath;
						Bitmap bitMap = MDMUtils
								.getimageByOption(imgPath1);
						pic1.setImageBitmap(bitMap);
					} else if (picIndex == 2) {
						imgPath2 = picturePath;
						Bitmap bitMap = MDMUtils
								.getimageByOption(imgPath2);
						pic2.setImageBitmap(bitMap);
					} else if (picIndex == 3) {
						imgPath3 = picturePath;
						Bitmap bitMap = MDMUtils
								.getimageByOption(imgPath3);
						pic3.setImageBitmap(bitMap);
					}
				}
			}
		}else{
			// Only a camera request is rolled back here. A cancelled gallery pick never changed a
			// path.
			if(requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE){
				// capture cancelled: restore the previous path
				if (picIndex == 1) {
					imgPath1 = lastImgPath;
				} else if (picIndex == 2) {
					imgPath2 = lastImgPath;
				} else {
					imgPath3 = lastImgPath;
				}
			}
		}
	}
}
