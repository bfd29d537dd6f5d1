/*
 * Shows one training business's detail screen: header, tags, teachers, courses, photo strips and
 * comments, spread over three radio-button tabs that each toggle one layout. onCreate wires views
 * and adapters, reads the intent extras, then calls getAgencyDetail, whose POST reply is parsed
 * into the response field and drawn by setAgencyData. Rating, comment paging and liking each post
 * to the server with the stored access token. The comment list's pull refresh and load more drive
 * getComments through startIndex.
 */
package com.telvira.etaoxue.taoxue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.bean.AgencyDetailResult;
import com.telvira.etaoxue.bean.BaseBean;
import com.telvira.etaoxue.bean.Comments;
import com.telvira.etaoxue.bean.PageResponse;
import com.telvira.etaoxue.bean.Teachers;
import com.telvira.etaoxue.constant.ApiUrl;
import com.telvira.etaoxue.utils.ApiRequestCallBack;
import com.telvira.etaoxue.utils.Preferences;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import utils.view.customerview.CustomDialog;
import utils.view.customerview.HorizontalListView;
import utils.view.xlistview.XListView;

public class AgencyDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private HorizontalListView hlist1, hlist2;
	private ListView listview;
	private XListView evaluate_listview;
	private RadioButton rb1, rb2, rb3;
	private View layout1, layout2, layout3, btn_evaluate, call;
	private AgencyDetailResult response;
	private ImageView head_icon, no_guangwang;
	private TextView name, intro,number,grade_rate, intro_text,grade;
	/**
	 * Teacher-list state toggled by a tap on the teacher title: 2 means collapsed and 10 marks
	 * expanded, though the expanded list shows every teacher rather than ten.
	 */
	private int maxTeacher = 2;
	/**
	 * 1-based page number sent as pageNo; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int startIndex = 1;
	/**
	 * Holds the latest page parsed in getComments and is reassigned on each successful page.
	 */
	private List<Comments> comments_list = new ArrayList<Comments>(); 
	private List<Teachers> teacherlist = new ArrayList<Teachers>();
	private ImageView head,arrow,arrow2;
	private String agency_phone;
	/**
	 * Current line limit of the description text, toggled between 2 and 10; it also serves as the
	 * expanded flag.
	 */
	private int maxlines = 2;
	private View description_layout;
	private View teacher_title;
	private EvaluateAdapter evaluateAdapter;
	private ImgAdapter imgAdapter1,imgAdapter2;
	private ClassListAdapter classAdapter;
	/**
	 * Handed to evaluateAdapter so that actions from comment rows reach zan.
	 */
	private GradeOnclick grade_callback;
	private LinearLayout  teacher_layout;
	/**
	 * Request id from the intent, -1 when absent; it is forwarded to the course adapter and to
	 * ClassDetailActivity.
	 */
	private int casRequestId;
	/**
	 * Read in onCreate from the same preference key that getAgencyDetail sends.
	 */
	private int trainingBusinessId;
	/**
	 * Count from the intent extra, 0 when absent; it is passed to the course adapter and on to
	 * ClassDetailActivity.
	 */
	public int cNmuber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_detail);
		// context comes from BaseActivity and is set before any adapter or dialog below receives
		// it.
		context = this;
		title.setText("机构详情");
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);
		btn_evaluate = findViewById(R.id.btn_evaluate);
		call = findViewById(R.id.call);
		listview = (ListView) findViewById(R.id.listview);
		evaluate_listview = (XListView) findViewById(R.id.listview_evaluate);
		head_icon = (ImageView) findViewById(R.id.icon);
		no_guangwang = (ImageView) findViewById(R.id.no_guangwang);
		number = (TextView) findViewById(R.id.number);
		grade_rate = (TextView) findViewById(R.id.grade_rate);
		grade = (TextView) findViewById(R.id.grade);
		intro_text = (TextView) findViewById(R.id.intro_text);
		// The description starts collapsed to two lines, matching the initial value of maxlines.
		intro_text.setMaxLines(maxlines);
		arrow = (ImageView) findViewById(R.id.arrow);
		description_layout = findViewById(R.id.description_layout);
		teacher_title = findViewById(R.id.teacher_title);
		arrow2 = (ImageView) findViewById(R.id.arrow2);
		teacher_layout = (LinearLayout) findViewById(R.id.teacher_layout);
		evaluateAdapter = new EvaluateAdapter(context);
		evaluate_listview.setAdapter(evaluateAdapter);
		hlist1 = (HorizontalListView) findViewById(R.id.hlist1);
		imgAdapter1 = new ImgAdapter(context);
		hlist1.setAdapter(imgAdapter1);
		hlist2 = (HorizontalListView) findViewById(R.id.hlist2);
		imgAdapter2 = new ImgAdapter(context);
		hlist2.setAdapter(imgAdapter2);
		classAdapter = new ClassListAdapter(context);
		listview.setAdapter(classAdapter);
		btn_evaluate.setOnClickListener(this);
		call.setOnClickListener(this);
		description_layout.setOnClickListener(this);
		teacher_title.setOnClickListener(this);
		// Each tab button turns blue and shows its own layout while checked, and turns black and
		// hides the layout when unchecked.
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb1.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout1.setVisibility(View.VISIBLE);
				}else{
					rb1.setTextColor(getResources().getColor(R.color.font_color_black));
					layout1.setVisibility(View.GONE);
				}
			}
		});
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb2.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout2.setVisibility(View.VISIBLE);
				}else{
					rb2.setTextColor(getResources().getColor(R.color.font_color_black));
					layout2.setVisibility(View.GONE);
				}
			}
		});
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					rb3.setTextColor(getResources().getColor(R.color.font_color_blue));
					layout3.setVisibility(View.VISIBLE);
					// The comment list's pull listener is attached here, when the comments tab
					// gets checked, not in onCreate; later checks set the same activity again.
					evaluate_listview.setXListViewListener((AgencyDetailActivity)context);
				}else{
					rb3.setTextColor(getResources().getColor(R.color.font_color_black));
					layout3.setVisibility(View.GONE);
				}
			}
		});
		// A tapped course opens ClassDetailActivity with the request id, that course's causeId and
		// the count; arg2 is the adapter position.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context, ClassDetailActivity.class);
				i.putExtra("casRequestId", casRequestId);
				i.putExtra("causeId", classAdapter.getItem(arg2).causeId);
				i.putExtra("cNmuber", cNmuber);
				startActivity(i);
			}

		});
		// Checked after the listeners are set, so the first tab's colour and layout are applied
		// through its listener.
		rb1.setChecked(true);
		Intent i = getIntent();
		// The adapter receives the callback before any data arrives.
		grade_callback = new GradeOnclick();
		evaluateAdapter.setCallBack(grade_callback);
		boolean isEditMode = i.getBooleanExtra("isEditMode",false);
		cNmuber = i.getIntExtra("cNmuber",0);
		trainingBusinessId = new Preferences(context).getInt("trainingServiceId");
		casRequestId = i.getIntExtra("casRequestId",-1);
		// Only a real request id, not the -1 default, is handed to the course adapter.
		if(casRequestId != -1)
			classAdapter.setCasRequestId(casRequestId);
		classAdapter.setEditMode(isEditMode);
		classAdapter.setCostNumber(cNmuber);
		//获取机构信息
		getAgencyDetail();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_evaluate:
			showGradeDialog();
			break;
		case R.id.call:
			showCallDialog();
			break;
		case R.id.description_layout:
			// Each tap toggles the description between 2 and 10 lines, and the arrow rotates 180
			// degrees while expanded.
			if(maxlines == 2){
				intro_text.setMaxLines(10);
				maxlines = 10;
				arrow.setRotation(180);
			}else{
				intro_text.setMaxLines(2);
				maxlines = 2;
				arrow.setRotation(0);
			}
			break;
		case R.id.teacher_title:
			// Expands to every teacher in teacherlist or collapses back to two; setTeachers clamps
			// either count to the list size.
			if(maxTeacher == 2){
				setTeachers(teacherlist.size());
				maxTeacher = 10;
				arrow2.setRotation(180);
			}else{
				setTeachers(2);
				maxTeacher = 2;
				arrow2.setRotation(0);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Asks before dialing agency_phone, which only setAgencyData sets; while it is still null,
	 * confirming just dismisses the dialog.
	 */
	public void showCallDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否拨打" + agency_phone);
		builder.setPositiveButton("拨打",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(agency_phone != null){
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which on Android needs the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							String tel = "tel://" + agency_phone;
							intent.setData(Uri.parse(tel));
							startActivity(intent);
						}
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
	/**
	 * Builds the rating dialog. The star value is cast to int on submit, so 3.5 stars is sent as
	 * 3.
	 */
	public void showGradeDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_grade, null);
		final RatingBar star = (RatingBar) view.findViewById(R.id.ratingBar1);
		final EditText text = (EditText) view.findViewById(R.id.comment);
		builder.setContentView(view);
		builder.setPositiveButton("发表", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 在提交时读取用户输入的评分和评论
				sendGrade((int) star.getRating(), text.getText().toString());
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
	/**
	 * Posts the access token and the trainingServiceId preference to the detail endpoint. On
	 * status 2000, the payload's response member is turned back into text with toString and parsed
	 * again as AgencyDetailResult.
	 */
	public void getAgencyDetail() {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean isSuccess, String resultInfo) {
				if (isSuccess) {
					try {
						BaseBean base = JSON.parseObject(resultInfo,
								BaseBean.class);
						if (base.status == 2000) {
							// Stored in a field because sendGrade and getComments read the
							// business id from it. Both send nothing until this load has finished.
							response = JSON.parseObject(base.response.toString(), AgencyDetailResult.class);
							setAgencyData(response);
						} else {
							// Any other status shows a toast, while a failed request is only
							// logged.
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A parse or rendering exception is printed and swallowed, with no toast.
						e.printStackTrace();
					} 
				}else{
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
		params.addBodyParameter("trainingBusinessId", pref.getInt("trainingServiceId") + "");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getAgencyDetail, params, callback);
	}
	/**
	 * Redraws the screen from one detail result. The first photo adapter, the course and comment
	 * adapters and the teacher list are cleared first.
	 */
	public void setAgencyData(AgencyDetailResult response){
		RoundImgLoader.display(response.training.trainingBusinessThumb, head_icon,ImageScaleType.EXACTLY);
		imgAdapter1.clearData();
		classAdapter.clearData();
		evaluateAdapter.clearData();
		teacherlist.clear();
		title.setText(response.training.trainingName);
		number.setText("报名人数:" + response.training.registCount);
		// favRat is scaled to a percentage with one decimal, so 0.953 is shown as 95.3.
		String hpl = String.format("%.1f", response.training.favRat*100);
		grade_rate.setText("好评率:" + hpl + "%");
		grade.setText("评分:" + response.training.score);
		agency_phone = response.training.trainingPhoneNo;
		int tagnum = response.training.tags.length;
		TextView[] tags = new TextView[4];
		tags[0] = (TextView) findViewById(R.id.label1);
		tags[1] = (TextView) findViewById(R.id.label2);
		tags[2] = (TextView) findViewById(R.id.label3);
		tags[3] = (TextView) findViewById(R.id.label4);
		// All four slots start invisible, keeping their space, before the filled ones are shown.
		for(int i = 0;i < 4;i++)
			tags[i].setVisibility(View.INVISIBLE);
		// At most four tags fit the slot array, so only the first four are filled in.
		for(int i = 0;i < tagnum && i < 4;i++){
			tags[i].setVisibility(View.VISIBLE);
			tags[i].setText(response.training.tags[i]);
		}
		// The fourth slot is then taken out of the layout whatever was set, so at most three tags
		// are visible; with five tags, slots 0 to 2 show the first three.
		tags[3].setVisibility(View.GONE);
		teacherlist.addAll(response.introduction.teachers);
		// The teacher rows start collapsed at two.
		setTeachers(2);
		// An empty course list shows the placeholder image in place of the list.
		if(response.causes.size()==0){
			no_guangwang.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}else{
			classAdapter.setData(response.causes);
			no_guangwang.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		intro_text.setText(response.introduction.trainingDescription);
		imgAdapter1.setData(response.introduction.liveTraining);
		imgAdapter2.setData(response.introduction.studentsWorks);
		evaluateAdapter.setData(response.commentList.comments);
		// Load more is switched off after the first comments arrive with the detail, and onRefresh
		// turns it back on.
		evaluate_listview.setPullLoadEnable(false);
	}
	/**
	 * Rebuilds the teacher rows from scratch, showing the first num teachers or all of them if
	 * there are fewer. An empty list leaves the layout empty. The name, intro and head fields end
	 * up pointing at the last row built.
	 */
	public void setTeachers(int num){
		teacher_layout.removeAllViews();
		if(teacherlist.size() == 0)
			return;
		if(teacherlist.size() < num)
			num = teacherlist.size();
		for(int i = 0;i < num;i++){
			// Declared final so the row's click listener captures this teacher and can show its
			// name and full description in a dialog.
			final Teachers teacher= teacherlist.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
			name = (TextView) view.findViewById(R.id.name);
			intro = (TextView) view.findViewById(R.id.intro);
			head = (ImageView) view.findViewById(R.id.icon);
			name.setText(teacher.teacherName);
			intro.setText(teacher.teacherDescription);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(teacher.teacherName);
					builder.setMessage(teacher.teacherDescription);
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			RoundImgLoader.display(teacher.teacherThumb, head,ImageScaleType.EXACTLY);
			teacher_layout.addView(view);
		}
	}
	/**
	 * Posts the score and text for the loaded business to the comment endpoint. Only status 4000
	 * avoids the failure toast, and the comment list is not reloaded here.
	 */
	public void sendGrade(int score, String comment){
		// Before the detail has loaded there is no business id to rate, so nothing is sent.
		if(response == null){
			Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean isSuccess, String resultInfo) {
				if (isSuccess) {
					try {
						BaseBean base = JSON.parseObject(resultInfo,
								BaseBean.class);
						if (base.status == 4000) {
							
						} else {
							Toast.makeText(context, "发表失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}else{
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
		params.addBodyParameter("commentScore", score+"");
		params.addBodyParameter("comment", comment);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.publishComments, params, callback);
	}
	/**
	 * Fetches page startIndex of the loaded business's comments, ten per page.
	 */
	public void getComments() {
		// Before the detail has loaded there is no business id to page, so the pull just ends.
		if(response == null){
			evaluate_listview.stopLoadMore();
			evaluate_listview.stopRefresh();
			return;
		}
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean isSuccess, String resultInfo) {
				if (isSuccess) {
					try {
						PageResponse base = JSON.parseObject(resultInfo,
								PageResponse.class);
						if (base.status == 2000) {
							// Each successful page reassigns comments_list and is passed to the
							// adapter.
							comments_list = JSON.parseArray(base.response.toString(), Comments.class);
							evaluateAdapter.setData(comments_list);
							// Load more turns off once the current page reaches totalPages; with
							// totalPages 3, it stops after page 3.
							if (startIndex >= base.totalPages)
								evaluate_listview.setPullLoadEnable(false);
						} else if (base.status == 2002) {
							
						} else {
							// Statuses other than 2000 and 2002 show the failure toast, while 2002
							// changes nothing.
							Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}else{
					Log.d("test", "发送失败");
				}
				// Both pull indicators are stopped after every reply, whether it succeeded or
				// failed, so each pull ends.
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
		params.addBodyParameter("trainingBusinessId", response.training.trainingBusinessId+"");
		params.addBodyParameter("pageNo", startIndex+"");
		params.addBodyParameter("size", "10");
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.getComment, params, callback);
	}
	/**
	 * Sends one operation for one content item on behalf of userid; the operation and content type
	 * strings are passed through unchanged. Only status 4000 avoids the failure toast.
	 */
	public void zan(int userid,int conentid,String oper,String contentType) {
		HttpUtils http = new HttpUtils();
		ApiRequestCallBack callback = new ApiRequestCallBack(this) {
			@Override
			public void loaded(boolean isSuccess, String resultInfo) {
				if (isSuccess) {
					try {
						PageResponse base = JSON.parseObject(resultInfo,
								PageResponse.class);
						if (base.status == 4000) {
						} else {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}else{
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
		params.addBodyParameter("conentId", conentid+"");
		params.addBodyParameter("userId", userid+"");
		params.addBodyParameter("conentType", contentType);
		params.addBodyParameter("operType", oper);
		http.send(HttpRequest.HttpMethod.POST, ApiUrl.oper, params, callback);
	}
	/**
	 * Restarts paging at page 1 and empties both the local list and the adapter before fetching.
	 * It also re-enables load more, which setAgencyData and getComments switch off.
	 */
	@Override
	public void onRefresh() {
		startIndex = 1;
		comments_list.clear();
		evaluateAdapter.clearData();
		evaluate_listview.setPullLoadEnable(true);
		evaluate_listview.setPullRefreshEnable(true);
		getComments();
	}
	/**
	 * Advances the page before fetching; a failed fetch does not roll startIndex back, so the next
	 * pull asks for the page after it.
	 */
	@Override
	public void onLoadMore() {
		startIndex++;
		getComments();
	}
	/**
	 * Callback handed to the comment adapter that forwards each grade call to zan on this
	 * activity.
	 */
	public class GradeOnclick implements GradeOnclickListener{
		@Override
		public void grade(int userid, int conentid, String oper,
				String contentType) {
			zan(userid, conentid, oper, contentType);
		}	
	}
	/**
	 * Implemented by GradeOnclick and given to EvaluateAdapter through setCallBack in onCreate.
	 */
	public interface GradeOnclickListener{
		public void grade(int userid,int conentid,String oper,String contentType);
	}
}
