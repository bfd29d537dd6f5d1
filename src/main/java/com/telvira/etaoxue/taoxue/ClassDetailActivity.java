/*
 * Shows one course's detail page and, for an agency answering a student's request, lets the course
 * be edited and saved or pushed to that request. onCreate reads the course id, request id, start
 * mode and student budget from the launching Intent, then fires the detail and tag-catalog
 * requests in parallel. The detail callback stores the parsed result in response, which
 * setClassData spreads over the header, tags, chapters, teachers, photos and comments. Later
 * uploads read ids from response, so they assume the detail has loaded. The edit button flips
 * isEditMode through setAgencyMode and getClassEnabeld, and saving validates the fields before
 * commit rebuilds the chapter and tag JSON from the views on screen.
 */
package com.telvira.etaoxue.taoxue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.ClassDetailResult;
import com.telvira.etaoxue.bean.ClassDetailResult.CauseContent;
import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.Tag;
import com.telvira.etaoxue.bean.Teachers;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.MDMUtils;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.DateTimerPickerDialog;
import utils.view.customerview.HorizontalListView;
import utils.view.customerview.OptionChooseDialog;
import utils.view.xlistview.XListView;
import utils.view.xlistview.XListView.IXListViewListener;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class ClassDetailActivity extends BaseActivity implements OnClickListener,IXListViewListener {

	private ImageView head_icon, arrow2, arrow;
	private EditText class_name, money, class_time;
	private TextView grade_rate,number,grade,intro_text,add_label;
	private LinearLayout labels;
	private RadioButton rb1, rb2,rb3;
	private XListView evaluate_listview;
	private View layout1, layout2,layout3, btn_tuisong, btn_evaluate,btn_layout,call,description_layout;
	private Context context;
	private EvaluateAdapter evaluateAdapter;
	private ImgAdapter imgAdapter1,imgAdapter2;
	private HorizontalListView hlist1, hlist2;
	// Holds only the latest comment page, because getComments replaces the whole list with each
	// page it receives.
	private List<Comments> comments_list = new ArrayList<Comments>();
	// Doubles as the collapse state of the description: 2 means collapsed and 10 means expanded.
	private int maxlines=2;

	private TextView name, intro;  // 老师的名字、介绍
	private ImageView head;  // 老师的照片
	// maxTeacher is only a toggle flag, 2 collapsed and 10 expanded; the expanded list length
	// comes from teacherlist.size(). startIndex is the 1-based comment page. causeId comes from
	// the Intent and is replaced by the server's id after a successful commit.
	private int maxTeacher = 2, startIndex = 1,causeId;
	private List<Teachers> teacherlist = new ArrayList<Teachers>();
	private TextView startTime,endTime;// 开课时间、结课时间
	private long startime, endtime;
	private DateTimerPickerDialog startDateDialog = null, endDateDialog = null;
	// Student budget from the "cNmuber" extra. With the default 0, any positive price fails both
	// budget checks.
	private int costnumber;
	// -1 means the page was not opened for a request; onCreate then hides the push and edit
	// buttons, and TuiSong refuses to send.
	private int casRequestId = -1;
	// img is the path of the captured or picked picture shown in onActivityResult. classJson keeps
	// the chapter JSON that passed validation just before commit.
	private  String img,classJson;
	// Null until getClassDetail succeeds. getComments checks for that, but the upload methods read
	// ids from it directly.
	private ClassDetailResult response;
	private LinearLayout class_content,teacher_layout;
	private OptionChooseDialog cameraDialog;
	private boolean isEditMode = false;
	private View teacher_title;
	// Filled from the detail's training phone; until then the call dialog's message shows the text
	// null.
	private String agency_phone;
	

	// Gets one entry per chapter each time setData runs. Deleting a chapter view does not remove
	// its entry, and getClassJson reads the views, not this list.
	private ArrayList<ClassZhangContent> classContentLists = new ArrayList<ClassZhangContent>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		context = this;
		// Placeholder title; setClassData replaces it with the course name. In edit mode this
		// inherited title view is the editable name that commit sends.
		title.setText("课程详情");

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);
		btn_layout = findViewById(R.id.btn_layout);
		call = findViewById(R.id.call);
		class_content=(LinearLayout) findViewById(R.id.class_content);
		head_icon = (ImageView) findViewById(R.id.icon);
		class_name = (EditText) findViewById(R.id.class_name);
		money = (EditText) findViewById(R.id.money);
		class_time = (EditText) findViewById(R.id.class_time);
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		labels = (LinearLayout) findViewById(R.id.labels_layout);
		add_label = (TextView) findViewById(R.id.add_label);
		number = (TextView) findViewById(R.id.number);
		grade_rate = (TextView) findViewById(R.id.grade_rate);
		grade = (TextView) findViewById(R.id.grade);
		intro_text=  (TextView) findViewById(R.id.intro_text);
		intro_text.setMaxLines(maxlines);
		arrow = (ImageView) findViewById(R.id.arrow);
		description_layout = findViewById(R.id.description_layout);
		teacher_title = findViewById(R.id.teacher_title);
		arrow2 = (ImageView) findViewById(R.id.arrow2);
		teacher_layout = (LinearLayout) findViewById(R.id.teacher_layout);
		btn_tuisong = findViewById(R.id.btn_tuijian);
		btn_evaluate = findViewById(R.id.btn_evaluate);
		evaluate_listview = (XListView) findViewById(R.id.listview_evaluate);
		evaluateAdapter = new EvaluateAdapter(context);
		evaluate_listview.setAdapter(evaluateAdapter);
		evaluate_listview.setXListViewListener(this);
		

		hlist1 = (HorizontalListView) findViewById(R.id.hlist1);
		hlist2 = (HorizontalListView) findViewById(R.id.hlist2);
		imgAdapter1=new ImgAdapter(context);
		imgAdapter2=new ImgAdapter(context);
		hlist1.setAdapter(imgAdapter1);
		hlist2.setAdapter(imgAdapter2);
		
		btn_tuisong.setOnClickListener(this);
		btn_evaluate.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		call.setOnClickListener(this);
		add_label.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		description_layout.setOnClickListener(this);
		teacher_title.setOnClickListener(this);

		// Each tab button shows its own panel and turns blue while checked, and hides the panel
		// and turns black when unchecked.
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							rb1.setTextColor(getResources().getColor(R.color.font_color_blue));
							layout1.setVisibility(View.VISIBLE);
						} else {
							rb1.setTextColor(getResources().getColor(R.color.font_color_black));
							layout1.setVisibility(View.GONE);
						}
					}
				});
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							rb2.setTextColor(getResources().getColor(R.color.font_color_blue));
							layout2.setVisibility(View.VISIBLE);
						} else {
							rb2.setTextColor(getResources().getColor(R.color.font_color_black));
							layout2.setVisibility(View.GONE);
						}
					}
				});
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							rb3.setTextColor(getResources() .getColor(R.color.font_color_blue));
							layout3.setVisibility(View.VISIBLE);
						} else {
							rb3.setTextColor(getResources().getColor(R.color.font_color_black));
							layout3.setVisibility(View.GONE);
						}
					}
				});
		
		// Checked after the listeners are attached so that, when this changes the state, the
		// listener makes layout1 visible.
		rb1.setChecked(true);
		// Created here because both the getTags callback and the tag dialog use it.
		tagAdapter = new TagAdapter(context);
		Intent i = getIntent();
		btn_2.setOnClickListener(this);
		btn_2.setVisibility(View.VISIBLE);

		startime = new Date().getTime();
		endtime = startime;
		causeId = i.getIntExtra("causeId", -1);  //课程ID
		casRequestId = i.getIntExtra("casRequestId", -1);
		isEditMode = i.getBooleanExtra("isEditMode", false);
		// The extra key is spelled "cNmuber"; a caller must use that exact key or the budget stays
		// 0.
		costnumber = i.getIntExtra("cNmuber", 0);
		// The right-hand icon tells which action the button takes next: a tick to save while
		// editing, the edit icon otherwise.
		btn_2.setImageResource(isEditMode?R.drawable.right:R.drawable.bianji);
		
		// Without a request id the page is read-only: the field styling is set to view mode and
		// both the action row and the edit button are hidden.
		if(casRequestId==-1){
			setAgencyMode(false);
			btn_layout.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
		}else{
			setAgencyMode(isEditMode);
		}

		// Both requests start together and their callbacks may arrive in either order. A missing
		// id (the -1 default) closes the page at once.
		if (causeId != -1) {
			getClassDetail();
			getTags();
		} else {
			Toast.makeText(context, "课程ID错误", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.description_layout:   //展开/收起课程描述
			// Switches between 2 and 10 visible lines and turns the arrow 180 degrees to match.
			if(maxlines == 2){
			   intro_text.setMaxLines(10);
			   maxlines=10;
			   arrow.setRotation(180);
			  
			}
			else{
				intro_text.setMaxLines(2);
				maxlines=2;
				arrow.setRotation(0);
			}
			break;
		case R.id.call:  //电话
			showCallDialog();
			break;
		case R.id.teacher_title:  //展开/收起老师列表
			// Expanding redraws every teacher, and collapsing redraws the first two.
			if(maxTeacher==2){
				 setTeachers(teacherlist.size());
				 maxTeacher=10;
				 arrow2.setRotation(180);
			}else{
				setTeachers(2);
				maxTeacher=2;
				arrow2.setRotation(0);
			}
			break;
		case R.id.btn_evaluate: //评分
			showGradeDialog();
			break;
		case R.id.start_time:  //选择开课日期
			// Dates can only be picked while editing; in view mode a tap does nothing.
			if(isEditMode){
			   showStartTimeDialog();
			}
			break;
		case R.id.end_time:   //选择结课日期
			if(isEditMode){
			   showEndTimeDialog();
			}
			break;
		case R.id.add_label:
			// add_label is only visible in edit mode, because setAgencyMode hides it otherwise.
			createTagDialog();
			break;
		case R.id.btn_tuijian: //推送课程
			// With false, checkClassTime compares now with midnight of the start date. A start
			// date of today therefore counts as past and blocks the push.
			if(checkClassTime(startTime.getText().toString(), false)){
				Toast.makeText(context, "开课不能为当天或过往时间", Toast.LENGTH_SHORT).show();
			}else{
				// The price text must parse as an int. Otherwise parseInt throws before the budget
				// comparison runs.
				if(Integer.parseInt(money.getText().toString())>costnumber){
					Toast.makeText(context, "超出学员"+costnumber+"元预算了哟", Toast.LENGTH_LONG).show();
				}else{
					createTsDialog();
				}
			}
			break;
		case R.id.btn_right2: //编辑或提交修改
			// Saving runs its checks in a fixed order: chapters, tags, budget, hours, start date,
			// end date, then end versus start. The first failure shows its toast and leaves edit
			// mode on.
			if(isEditMode){
				   // getClassJson shows its own toast naming the blank field before it returns
				   // "error".
				   String contentJson = getClassJson();
				   String tagJson = getTagJson();
				   // An empty field reads as 0 here, so empty hours stop at the hours check below.
				   int price = TextUtils.isEmpty(money.getText()) ? 0 : Integer.parseInt(money.getText().toString());
				   int timehour =  TextUtils.isEmpty(class_time.getText()) ? 0 : Integer.parseInt(class_time.getText().toString());
				   // "error" is the sentinel that both builders return in place of JSON.
				   if(contentJson.equals("error")){
					   Toast.makeText(context, "课程信息错误", Toast.LENGTH_SHORT).show();
					   break;
				   }
				   if(tagJson.equals("error")){
					   Toast.makeText(context, "未选择标签", Toast.LENGTH_SHORT).show();
					   break;
				   }
				   if(price>costnumber){
					   Toast.makeText(context, "超出学员"+costnumber+"元预算了哟", Toast.LENGTH_SHORT).show();
					   break;
				   }
				   if(timehour<=0){
					   Toast.makeText(context, "课时必须大于零", Toast.LENGTH_SHORT).show();
					   break;
				   }
				   
				   if(checkClassTime(startTime.getText().toString(), false)){
						Toast.makeText(context, "开课不能为当天或过往时间", Toast.LENGTH_SHORT).show();
						break;
					}
					// The end date follows the same rule as the start date: today or earlier is
					// rejected.
					if(checkClassTime(endTime.getText().toString(), false)){
						Toast.makeText(context, "请重新设置结课时间", Toast.LENGTH_SHORT).show();
						break;
					}
					// Compares whole days only, so an end on the same day as the start passes.
					if(checkClassTime(startTime.getText().toString(), endTime.getText().toString())){
						Toast.makeText(context, "结课时间不能再开课时间之前", Toast.LENGTH_SHORT).show();
						break;
					}
					// Stored before commit, although commit builds the chapter JSON again from the
					// views.
					classJson = contentJson;
				   commit();
			}else{
				// Entering edit mode enables the header fields and every chapter and section
				// editor at once. The icon becomes the tick, and the next tap saves.
				isEditMode = isEditMode?false:true;
				this.setAgencyMode(isEditMode);
				this.getClassEnabeld(isEditMode);
				btn_2.setImageResource(R.drawable.right);
			}
		default:
			break;
		}
	}
	
	public boolean checkClassTime(String time,boolean isFormatTime){
		
		// Callers pass a bare date. Appending midnight lets it match the full date-time pattern,
		// so a date d becomes d at 00:00:00.
		if(!isFormatTime){
			time += " 00:00:00";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds = 0;
		try {
			// On a ParseException the value stays 0, the epoch, so unparsable text compares as
			// long past and the method returns true.
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long currentTime =  System.currentTimeMillis();
		// True means the moment has already passed. For any date up to and including today, its
		// midnight is before now.
		if(currentTime>millionSeconds)
		     return true;
		return false;
	}
	
	// Returns true only when the start day is strictly after the end day.
	public boolean checkClassTime(String startTime,String endTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long startMillionSeconds = 0;
		long endMillionSeconds = 0;
		try {
			// If the start parses and the end does not, the end stays 0 and the result is true. If
			// the start fails, both stay 0 and the result is false.
			startMillionSeconds = sdf.parse(startTime).getTime();
			endMillionSeconds = sdf.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(startMillionSeconds>endMillionSeconds)
			return true;
		return false;
		
	}

	public void showCallDialog(){
		CustomDialog.Builder builder= new CustomDialog.Builder(this);
		builder.setMessage("是否拨打"+agency_phone);
		builder.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// Nothing is dialled while the phone is still null. ACTION_CALL dials
						// without the dialer screen, which Android gates behind the CALL_PHONE
						// permission.
						if (agency_phone !=null) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							String url = "tel://" + agency_phone;
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}

					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
					});

				builder.create().show();
	}
	
	public void showGradeDialog(){//评分
		CustomDialog.Builder builder= new CustomDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_grade, null);

				builder.setContentView(view);

				builder.setPositiveButton("发表", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
                         dialog.dismiss();
					}
				});
				
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						  dialog.dismiss();
					}
					});
				
				builder.create().show();
	}
	
	public void getClassDetail(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Status 2000 is the success code for the read requests here. The inner
						// response payload is parsed a second time into the typed result.
						if (data.status == 2000) {
							response=JSON.parseObject(data.response.toString(), ClassDetailResult.class);
							// setClassData runs inside the try, so an exception partway through
							// shows the failure toast over a partly filled page.
							setClassData(response);
							
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeId",causeId+"");
		http.send(HttpMethod.POST, ApiUrl.getclassDetail, params, callback);
	}
	
	@SuppressLint("DefaultLocale")
	public void setClassData(ClassDetailResult response){
		// Starts by clearing the photo and comment adapters; the label row and chapter list are
		// only appended to.
		RoundImgLoader.display(response.cause.causeThumb, head_icon, ImageScaleType.EXACTLY);
		imgAdapter1.clearData();
		evaluateAdapter.clearData();
		title.setText(response.cause.causeName);
		number.setText("报名人数:"+response.training.registCount);
		// favRat is a fraction shown as a percentage with one decimal, e.g. 0.875 becomes "87.5"
		// and the text reads 好评率:87.5%.
		String hpl = String.format("%.1f", response.training.favRat*100);
		grade_rate.setText("好评率:"+hpl+"%");
		grade.setText("评分:"+response.training.score);
		class_time.setText(""+response.cause.classHours);
		money.setText(response.cause.causePrice+"");
		agency_phone=response.training.trainingPhoneNo;
		// Keeps the text before the first space, so a date-time shows only its date. That bare
		// date is the form checkClassTime and the date pickers use.
		startTime.setText(response.cause.startTime.split(" ")[0]);
		endTime.setText(response.cause.endTime.split(" ")[0]);
		
		// At most three course tags are shown. Each is inserted at index 0, so tags a, b, c appear
		// as c, b, a.
		int tagnum = response.cause.tags.length;
		if(tagnum>3){
			tagnum=3;
		}
		for(int i =0 ; i< tagnum; i++){
			View  label= View.inflate(context,R.layout.layout_label, null);
			 TextView text = (TextView) label.findViewById(R.id.label);
			 label.findViewById(R.id.del).setVisibility(View.GONE);
			 text.setText(response.cause.tags[i]);
			 labels.addView(label,0);
				 
		}
		
		// Re-applied after the labels exist so that, in edit mode, the label hiding in
		// setAgencyMode reaches the new views.
		if(casRequestId!=-1){
			setAgencyMode(isEditMode);
		}
		setData(response.causeContent,isEditMode);
		
		intro_text.setText(response.introduction.trainingDescription);
		// Appended, not replaced, so teacherlist grows if this method runs again.
		teacherlist.addAll(response.introduction.teachers);
		setTeachers(2);
		imgAdapter1.setData(response.introduction.liveTraining);
		imgAdapter2.setData(response.introduction.studentsWorks);
		evaluateAdapter.setData(response.commentList.comments);
		// The first comments arrive with the detail; paging stays off until a pull-down refresh
		// turns it back on in onRefresh.
		evaluate_listview.setPullLoadEnable(false);
	}
	
	public   void setTeachers(int num){//老师
		// Rebuilds the teacher rows from scratch and clamps num to the list size, so passing 10
		// with 3 teachers draws 3.
		teacher_layout.removeAllViews();
		if(teacherlist.size()==0)return;
		if(teacherlist.size()<num)
			num=teacherlist.size();
		for(int i =0; i < num; i++){
			final Teachers teacher = teacherlist.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.item_teacher , null);
			// These fields are reassigned for each row and end up pointing at the last row's
			// views.
			name=(TextView) view.findViewById(R.id.name);
			intro=(TextView) view.findViewById(R.id.intro);
			head = (ImageView) view.findViewById(R.id.icon);
			name.setText(teacher.teacherName);
			intro.setText(teacher.teacherDescription);
			RoundImgLoader.display(teacher.teacherThumb, head, ImageScaleType.EXACTLY);
			// Each row captures its own teacher, so tapping shows that teacher's name and
			// description in a dialog.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CustomDialog.Builder builder= new CustomDialog.Builder(context);
					builder.setTitle(teacher.teacherName);
					builder.setMessage(teacher.teacherDescription);
					builder.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							  dialog.dismiss();
						}
						});

					builder.create().show();
				}
			});
			teacher_layout.addView(view);
		}
	}
	
	public void setData(List<CauseContent> causes,boolean isEditMode){//展开课程内容
		// Builds one chapter view per entry, each holding a view per section, and appends them to
		// class_content. Each delete button only removes its view from the layout.
		for(final CauseContent cause : causes){
			final ClassZhangContent zhang = new ClassZhangContent();
			final View view = LayoutInflater.from(context).inflate(R.layout.item_class_content, null);
			EditText title = (EditText) view.findViewById(R.id.zhang_name);
			final LinearLayout jie_list = (LinearLayout) view.findViewById(R.id.jie_list_layout);
			final View del_zhang = view.findViewById(R.id.del);
			zhang.zhang_text = title;
			zhang.del = del_zhang;
			del_zhang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					class_content.removeView(view);
				}
			});
			title.setText(cause.causeContTitle);
			// subCauseConts must be non-null here; an empty list gives a chapter with no sections.
			int jie_num = cause.subCauseConts.size();
			for(int i =0 ;i <jie_num; i++){
				ClassJieContent jie_layout = new ClassJieContent();
				final View jie = LayoutInflater.from(context).inflate(R.layout.item_jie_layout, null);
				EditText jie_title = (EditText) jie.findViewById(R.id.title_text);
				EditText jie_content = (EditText) jie.findViewById(R.id.text);
				final View del_jie = jie.findViewById(R.id.del);
				final View bg =  jie.findViewById(R.id.jie_content_layout);
				del_jie.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						jie_list.removeView(jie);
					}
				});
			
				jie_layout.del = del_jie;
				jie_layout.jie_title_content = jie_title;
				jie_layout.content = jie_content;
				jie_title.setText(cause.subCauseConts.get(i).causeContTitle);
				jie_content.setText(cause.subCauseConts.get(i).causeContDescript);
				// Each section layout has two divider lines. Every section but the last hides
				// last_line, and the last hides normal_line. With three sections, the first two
				// show normal_line and the third shows last_line.
				if(i!=jie_num-1){
					View jie_last_line = jie.findViewById(R.id.last_line);
					jie_last_line.setVisibility(View.INVISIBLE);
				}else{
					View normal_line =  jie.findViewById(R.id.normal_line);
					normal_line.setVisibility(View.INVISIBLE);
				}
				zhang.jieContent.add(jie_layout);
				// This styling is repeated in getClassEnabeld for views that already exist; the
				// two must stay in step.
				if(isEditMode){
					bg.setBackgroundResource(R.drawable.shape_gray_kuang);
					jie_title.setEnabled(true);
					jie_content.setEnabled(true);
					jie_title.setPadding(2, 2, 2, 2);
					del_jie.setVisibility(View.VISIBLE);
				 }else{
					 bg.setBackgroundColor(Color.TRANSPARENT);
					 jie_title.setEnabled(false);
					 jie_content.setEnabled(false);
					 jie_title.setPadding(0, 0, 0, 0);
					 del_jie.setVisibility(View.GONE);
				 }
				jie_list.addView(jie);
			}
			classContentLists.add(zhang);
			
			 if(isEditMode){
				  title.setBackgroundResource(R.drawable.shape_gray_kuang);
				  title.setEnabled(true);
				  del_zhang.setVisibility(View.VISIBLE);
			  }else{
					  title.setBackgroundColor(Color.TRANSPARENT);
					  title.setEnabled(false);
					  del_zhang.setVisibility(View.GONE);
			  }
			 
			class_content.addView(view);
			}
	}
	
	@Override
	public void onRefresh() {
		// Starts again from page 1 with both pull directions on; getComments decides from the
		// total page count whether load-more stays on.
		startIndex = 1;
		comments_list.clear();
		evaluateAdapter.clearData();
		evaluate_listview.setPullLoadEnable(true);
		evaluate_listview.setPullRefreshEnable(true);
		getComments();
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request, so the callback compares the page just
		// asked for with the total.
		startIndex++;
		getComments();
	}
	
	/**
	 * 课程标签
	 */
	private TagAdapter tagAdapter;
	private List<Tag> tags = new ArrayList<Tag>();
	
	public void getTags() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this, false) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							// Replaces the catalog and hands it to the adapter before marking the
							// course's tags as selected.
							tags = JSON.parseArray(data.response.toString(),Tag.class);
							tagAdapter.setData(tags);
							// Reads the loaded detail, so the selection is only marked if the
							// detail arrived first. Otherwise the exception lands in the catch
							// after the adapter already holds the catalog.
							int tag_num = response.cause.tags.length;
							String[] causeTags = response.cause.tags;
							for(int i = 0; i < tag_num; i++){
								for(Tag t : tags){
									// Matches by name and takes the first catalog entry per course
									// tag. For course tags x and y with only y in the catalog,
									// only y is selected.
									if(t.tagName.equals(causeTags[i])){
									    selectTags.add(t);
									    break;
									}
								}
							}
							tagAdapter.setSelected(selectTags);
						} else {
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
			}
			@Override
			public void loading(long total, long current, boolean isUploading) {}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("tagType", "causeTag");
		http.send(HttpMethod.POST, ApiUrl.getTags, params, callback);
	}
	
	public void getComments() {
		// Before the class detail has loaded there is no business id to page, so the pull just
		// ends.
		if(response == null){
			evaluate_listview.stopLoadMore();
			evaluate_listview.stopRefresh();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						if (data.status == 2000) {
							comments_list = JSON.parseArray(data.response.toString(), Comments.class);
							evaluateAdapter.setData(comments_list);
							// Turns load-more off once the requested page reaches the server's
							// total page count, e.g. page 3 of 3.
							if(startIndex >= data.totalPages){
								evaluate_listview.setPullLoadEnable(false);
							}
						} else if(data.status == 2002){
							Toast.makeText(context, "暂无评论", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "获取评论失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("test", "发送失败");
				}
				// Runs on every outcome, including failures and parse errors, so the pull
				// indicators always stop.
				evaluate_listview.stopLoadMore();
				evaluate_listview.stopRefresh();
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}
		};
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The business id comes from the loaded class detail.
		params.addBodyParameter("trainingBusinessId", response.training.trainingBusinessId+"");
		params.addBodyParameter("pageNo", startIndex+"");
		params.addBodyParameter("size", "10");
		http.send(HttpMethod.POST, ApiUrl.getComment, params, callback);
	}
	
	public void zan(int userid,int conentid,String oper,String contentType) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						PageResponse data = JSON.parseObject(result, PageResponse.class);
						// Status 4000 is the success code for the write requests here; any other
						// status shows a toast.
						if (data.status == 4000) {
							
						} else {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The server's parameter names are spelled "conentId" and "conentType" and must be sent as
		// written.
		params.addBodyParameter("conentId", conentid+"");
		params.addBodyParameter("userId", userid+"");
		params.addBodyParameter("conentType", contentType);
		params.addBodyParameter("operType", oper);
		http.send(HttpMethod.POST, ApiUrl.oper, params, callback);
	}
	
	public void sendGrade(int score,String comment) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							
						} else {
							Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", response.training.trainingBusinessId+"");
		params.addBodyParameter("commentScore", "3");  //评分
		params.addBodyParameter("comment", "哎哟，不错哟~"); //评论内容
		http.send(HttpMethod.POST, ApiUrl.publishComments, params, callback);
	}

	
	/**
	 * 机构模式
	 * @param isEditMode
	 */
	public void setAgencyMode(boolean isEditMode){
		 // Edit mode frames the dates in grey with black text and shows the add-tag button. View
		 // mode makes the frames transparent with white text and shows the action row.
		 if(isEditMode){
			 	startTime.setBackgroundResource(R.drawable.shape_gray_kuang);
				endTime.setBackgroundResource(R.drawable.shape_gray_kuang);
			 	startTime.setTextColor(getResources().getColor(R.color.font_color_black));
				endTime.setTextColor(getResources().getColor(R.color.font_color_black));
				int labels_num = labels.getChildCount();
				for(int i = 0; i < labels_num; i++){
					// The course's tag labels are hidden, not removed; setSelectTags replaces them
					// once tags are picked in the dialog.
					labels.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				// Clearing the selection means saving requires picking tags again. Until then
				// getTagJson returns "error" and the save stops with the 未选择标签 toast.
				selectTags.clear();
				add_label.setVisibility(View.VISIBLE);
				btn_layout.setVisibility(View.GONE);
				startTime.setPadding(5,12,5,12);
				endTime.setPadding(5,12,5,12);
		 }else{
			 startTime.setBackgroundColor(Color.TRANSPARENT);
				endTime.setBackgroundColor(Color.TRANSPARENT);
				startTime.setTextColor(getResources().getColor(R.color.font_color_white));
				endTime.setTextColor(getResources().getColor(R.color.font_color_white));
				add_label.setVisibility(View.GONE);
				btn_layout.setVisibility(View.VISIBLE);
				startTime.setPadding(0,0,0,0);
				endTime.setPadding(0,0,0,0);
		 }
		 
		 // The inherited title view is the editable course name, styled the same way as price and
		 // hours.
		 setEnabled(isEditMode, title);
		 setEnabled(isEditMode, money);
		 setEnabled(isEditMode, class_time);
	}
	/**
	 * 展示开课日期
	 */
	private void showStartTimeDialog() {
		// The dialog is built once and reused; its confirm callback writes the picked date text
		// straight into the start field.
		if (startDateDialog == null) {
			startDateDialog = new DateTimerPickerDialog(this);
			startDateDialog.setConfirmListener(new DateTimerPickerDialog.ConfirmListener() {
				public void onConfirmDate(String t) {
					startTime.setText(t);
				}
			});
		}

		startDateDialog.setPickerType(DateTimerPickerDialog.PickerType.Date);
		startDateDialog.show();
	}

	/**
	 * 展示结课日期
	 */
	private void showEndTimeDialog() {
		// Built once like the start dialog; the picked text goes into the end field, which the
		// save checks parse as a bare date.
		if (endDateDialog == null) {
			endDateDialog = new DateTimerPickerDialog(this);
			endDateDialog.setConfirmListener(new DateTimerPickerDialog.ConfirmListener() {
				public void onConfirmDate(String t) {
					endTime.setText(t);
				}
			});
		}

		endDateDialog.setPickerType(DateTimerPickerDialog.PickerType.Date);
		endDateDialog.show();
	}
	
	
	public void createTsDialog() {
		CustomDialog.Builder builder= new CustomDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input,null);
		builder.setTitle("建议留言");
		final EditText text = (EditText) view.findViewById(R.id.text);
		builder.setContentView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Any digit anywhere rejects the message, e.g. "call 123" is refused. The dialog
				// closes first, so the typed text is lost and only the toast remains.
				if (!text.getText().toString().matches(".*\\d+.*")) {
					TuiSong(text.getText().toString(), causeId);
				} else {
					Toast.makeText(context, "亲，留言不能有数字哦", Toast.LENGTH_SHORT).show();
				}

			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	public void showCamera() {
		// Built once. Choosing the camera stores the target path in img, which onActivityResult
		// reads when the capture returns.
		if (cameraDialog == null) {
			cameraDialog = new OptionChooseDialog(context);
			cameraDialog.setOptions(new String[] { "拍照", "从相册选取" });
			cameraDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cameraDialog.dismiss();
					if (position == 0) {
						img= MDMUtils.selectPicsFromCamera((Activity) context);
					} else if (position == 1) {
						MDMUtils.selectPicFromLocal((Activity) context);
					}
				}
			});
		}
		cameraDialog.show();
	}
	
	// Keeps the enabled state and the look together: grey frame, black text and padding when
	// editable, transparent with white text when not.
	public void setEnabled(boolean isEnabled,EditText text){
		text.setEnabled(isEnabled);
		if(isEnabled){
			text.setBackgroundResource(R.drawable.shape_gray_kuang);
			text.setTextColor(getResources().getColor(R.color.font_color_black));
			text.setPadding(5, 12, 5, 12);
		}
		else{
			text.setBackgroundColor(Color.TRANSPARENT);
			text.setTextColor(getResources().getColor(R.color.font_color_white));
			text.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * 课程内容是否可编辑
	 * @param isEditMode
	 */
	public void getClassEnabeld(boolean isEditMode){

		// Walks the chapter and section views now on screen, including any added or reduced by
		// deletes, and styles them the way setData does.
		int zhang_num = class_content.getChildCount();
		for(int i = 0; i < zhang_num; i++){
			  View view = class_content.getChildAt(i);
			    EditText title = (EditText) view.findViewById(R.id.zhang_name);
			    LinearLayout jie_list = (LinearLayout) view.findViewById(R.id.jie_list_layout);
			    View del_zhang = view.findViewById(R.id.del);  //删除章
			    if(isEditMode){
					  title.setBackgroundResource(R.drawable.shape_gray_kuang);
					  title.setEnabled(true);
					  del_zhang.setVisibility(View.VISIBLE);
				  }else{
						  title.setBackgroundColor(Color.TRANSPARENT);
						  title.setEnabled(false);
						  del_zhang.setVisibility(View.GONE);
				  }
				  int jie_num=jie_list.getChildCount();
				  for(int j =0; j < jie_num; j++){
					  View jie = jie_list.getChildAt(j);
						EditText jie_title = (EditText) jie.findViewById(R.id.title_text);
						EditText jie_content = (EditText) jie.findViewById(R.id.text);
						View del_jie = jie.findViewById(R.id.del);
						View bg =  jie.findViewById(R.id.jie_content_layout);
						if(isEditMode){
							bg.setBackgroundResource(R.drawable.shape_gray_kuang);
							jie_title.setEnabled(true);
							jie_content.setEnabled(true);
							jie_title.setPadding(2, 2, 2, 2);
							del_jie.setVisibility(View.VISIBLE);
						 }else{
							 bg.setBackgroundColor(Color.TRANSPARENT);
							 jie_title.setEnabled(false);
							 jie_content.setEnabled(false);
							 jie_title.setPadding(0, 0, 0, 0);
							 del_jie.setVisibility(View.GONE);
						 }
					  
				  }
		}
	}
	
	/**
	 * 提交修改
	 */
	public void sendModify(){
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							
						} else {
							Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("causeName", class_name.getText().toString());
		params.addBodyParameter("trainingBusinessId", response.training.trainingBusinessId+"");
		params.addBodyParameter("causePrice",  money.getText().toString()); 
		params.addBodyParameter("causeContent", getClassJson()); 
		params.addBodyParameter("startTime", startTime.getText().toString()); 
		params.addBodyParameter("endTime", endTime.getText().toString());
		params.addBodyParameter("tags", getTagJson());
		params.addBodyParameter("causeContent", classJson);
		http.send(HttpMethod.POST, ApiUrl.publishComments, params, callback);
	}
	
	/**
	 * 获取所有填入课程内容的json
	 * @return
	 */
	public String getClassJson(){
		// Builds the course-content JSON by hand from the chapter views now on screen, so chapters
		// or sections removed with their delete buttons are not sent. If any chapter name, section
		// name or section text is blank, it shows a toast and returns the string "error". Example:
		// one chapter "A" holding one section "B" with text "C" gives [{"causeContTitle":
		// "A","subCauseConts":[{"causeContTitle": "B", "causeContDescript": "C"}]}]. With every
		// chapter deleted it gives [].
		String str = "[";
		int zhang_num = class_content.getChildCount(); 
		// With no chapters the result is "[]", and the loop below does not run.
		if(zhang_num==0)str+="]";
		for(int i =0; i < zhang_num; i++){
			 View view = class_content.getChildAt(i);
			 EditText title = (EditText) view.findViewById(R.id.zhang_name);
			 String zhang_str =  title.getText().toString();
			 if(TextUtils.isEmpty(zhang_str)){  //章的内容是空的
				 Toast.makeText(context, "章名不完整。", Toast.LENGTH_SHORT).show();
				 // A blank chapter name stops the loop with the sentinel. A blank section field
				 // returns the sentinel at once, so both paths give "error".
				 str="error";
				 break;
			 }
			 // toJSONString quotes and escapes the typed text, so quotes or line breaks in a name
			 // cannot break the JSON.
			 str +="{\"causeContTitle\": "+JSON.toJSONString(zhang_str)+",\"subCauseConts\":";
			 LinearLayout jie_list = (LinearLayout) view.findViewById(R.id.jie_list_layout);
			 int jie_num=jie_list.getChildCount();
			 if(jie_num==0){
				 // A chapter with no sections is sent with "subCauseConts":null rather than an
				 // empty array.
				 str+="null";
			 }else{
				 str += "[";
			 }
			 for(int j =0; j < jie_num; j++){
				  View jie = jie_list.getChildAt(j);
				    EditText jie_title = (EditText) jie.findViewById(R.id.title_text);
				    EditText jie_content = (EditText) jie.findViewById(R.id.text);
				    String title_str =  jie_title.getText().toString();
				    String content_str = jie_content.getText().toString();
				    if(TextUtils.isEmpty(title_str)){
				    	  Toast.makeText(context, "节名不完整。", Toast.LENGTH_SHORT).show();
				    	  return "error";
				    }
				    if(TextUtils.isEmpty(content_str)){
				    	  Toast.makeText(context, "内容不完整。", Toast.LENGTH_SHORT).show();
				    	  return "error";
				    }
				    str+="{\"causeContTitle\": "+JSON.toJSONString(title_str)+", \"causeContDescript\": "+JSON.toJSONString(content_str)+"}";
				    if(j==jie_num-1)str+="]";
				    else
				     str+= ",";
			 }
			 
			 // The last chapter also closes the outer array; any earlier chapter is followed by a
			 // comma.
			 if(i==zhang_num-1)str+="}]";
			 else
			    str +="},";
		}
		return str;
	}
	
	/**
	 *获取所有添加标签信息的json
	 * @return
	 */
	public String getTagJson(){
		// "error" means no tag is selected. Otherwise ids and names build an array, e.g. ids 1 and
		// 2 named a and b give [{"tagId":1,"tagName":"a"},{"tagId":2,"tagName":"b"}].
		String str="error";
		int tag_num=selectTags.size();
		if(tag_num==0)return str;
		str = "[";
		for(int i =0; i< tag_num; i++){
			str+="{";
			Tag tag = selectTags.get(i);
			if(i!=tag_num-1){
			 str+="\"tagId\":"+tag.tagId+",";
			 // Unlike getClassJson, the tag name is put between quotes without escaping.
			 str+="\"tagName\":"+"\""+tag.tagName+"\""+"},";
			}
		    else{
		     str+="\"tagId\":"+tag.tagId+",";	
			 str+="\"tagName\":"+"\""+tag.tagName+"\""+"}";
		    }
		}
		str+="]";
		return str;
	}

	public void commit() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						if (data.status == 4000) {
							// The server answers with the course's id, which replaces causeId so a
							// later push sends it.
							JSONObject obj=JSONObject.parseObject(data.response.toString());
							causeId=obj.getIntValue("causeId");
							// On success the page returns to view mode: fields are locked, the
							// action row shows again, and the icon goes back to edit.
							isEditMode = isEditMode?false:true;
							setAgencyMode(isEditMode);
							getClassEnabeld(isEditMode);
							btn_2.setImageResource(R.drawable.bianji);
						} else {
							Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		params.addBodyParameter("trainingBusinessId", response.training.trainingBusinessId+"");
		params.addBodyParameter("causeThumb", response.cause.causeThumb+"");
		// Sends the current causeId as orgCauseId. The course name comes from the inherited title
		// view, the other fields from their views.
		params.addBodyParameter("orgCauseId", causeId+"");
		params.addBodyParameter("causeName", title.getText().toString());
		params.addBodyParameter("startTime", startTime.getText().toString());
		params.addBodyParameter("endTime", endTime.getText().toString());
		params.addBodyParameter("classHours", class_time.getText().toString());
		params.addBodyParameter("causePrice", money.getText().toString());
		params.addBodyParameter("causeContent", getClassJson());
		params.addBodyParameter("tags", getTagJson());
		http.send(HttpMethod.POST, ApiUrl.commitClass, params, callback);
	}
	
	
	/** 提交订单 */
	public void TuiSong(String message, int causeId) {
		// A push needs the request id from the Intent; without it only a toast is shown.
		if(casRequestId==-1){
			Toast.makeText(context, "需求ID错误", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(context) {
			@Override
			public void loaded(boolean success, String result) {
				if (success) {
					try {
						BaseBean data = JSON.parseObject(result, BaseBean.class);
						// Success shows the confirmation dialog from createTip; any other status
						// shows a failure toast.
						if (data.status == 4000) {
							createTip();
						} else {
							Toast.makeText(context, "推送失败", Toast.LENGTH_SHORT).show();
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
		Preferences pref = new Preferences(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", pref.getToken());
		// The business id here comes from the stored "trainingServiceId" preference, not from the
		// loaded detail.
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId")+"");
		params.addBodyParameter("causeId", causeId+"");
		params.addBodyParameter("message", message);
		params.addBodyParameter("casRequestId", casRequestId+"");
		http.send(HttpMethod.POST, ApiUrl.takeOrder, params, callback);
	}

	public void createTip() {
		CustomDialog.Builder builder= new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("推送成功，学员会随时联系你哟！");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	private AlertDialog dlg;
	
	public void createTagDialog() {
		// The dialog is built on the first call and only re-shown afterwards. The adapter keeps
		// the ticks between openings.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// The content is set on the window after show(), replacing the layout that show()
			// installs.
			window.setContentView(R.layout.dialog_choose_tag);
			ListView listview = (ListView) window.findViewById(R.id.list);
			listview.setAdapter(tagAdapter);
			View btn_ok = window.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // OK copies the adapter's ticks into selectTags and redraws the labels, which
					 // is what lets getTagJson pass the save check.
					 selectTags.clear();
					 selectTags.addAll(tagAdapter.getSelected());
					setSelectTags();
					dlg.dismiss();
				}
			});
		} else {
			dlg.show();
		}
	}
	
	private List<Tag> selectTags = new ArrayList<Tag>();
	
	public void setSelectTags(){
		// Removes the course's original labels too, then shows at most three picked tags, each
		// inserted at index 0, so they appear in reverse pick order.
		labels.removeAllViews();
		int tagnum = selectTags.size();
		if(tagnum>3){
			tagnum=3;
		}
		for(int i =0 ; i< tagnum; i++){
			 View  label= View.inflate(context,R.layout.layout_label, null);
			 TextView text = (TextView) label.findViewById(R.id.label);
			 label.findViewById(R.id.del).setVisibility(View.GONE);
			 text.setText(selectTags.get(i).tagName);
			 labels.addView(label,0);
				 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The capture writes to the path the camera option stored in img, so that path is
			// shown directly.
			if (requestCode == MDMUtils.ACTIVITY_IMAGE_CAPTURE) {
				File cameraFile = new File(img);
				if (cameraFile != null) {
					HttpTools.getBitmapUtils().display(head_icon, img);
				}
			} else if (requestCode == MDMUtils.REQUEST_CODE_LOCAL) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// For a gallery pick, the file path is read from the MediaStore DATA
						// column of the first row the returned content URI yields.
						Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(Media.DATA);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();
						img= picturePath;
						HttpTools.getBitmapUtils().display(head_icon, img);
					}
				}
			}
		}
	}

	
	}
