/*
 * Builds a bottom-anchored two-wheel picker from a list of SubCates. The first wheel lists the
 * top-level entries, and the second lists the children parsed from the JSON held by the selected
 * entry. setData fills list, sets both wheel adapters and registers change listeners that keep the
 * public fields cate and cate2 on the current picks. list2 holds the children shown by the second
 * wheel. Width and height are applied to the window only inside show, so their setters must run
 * before it.
 */
package utils.view.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxueorg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 封装地区选择对话框
 */
public class MultiChooseDialog {
	// 对话框的上下文
	private Activity context = null;
	// 选项对话框
	private Dialog option_dialog = null;
	// 取消文本
	private TextView cancel_text = null;
	// 确定文本
	private TextView confirm_text = null;
	// 标题布局
	private RelativeLayout title_btn_layout = null;
	// 选项列表

	public WheelView wv1 = null;
	public WheelView wv2 = null;
	// 对话框的宽度
	private int width = ViewGroup.LayoutParams.MATCH_PARENT;

	// 对话框的高度
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	// 存放一级类别的数据
	private List<SubCates> list = new ArrayList<SubCates>();

	// 存放并初始化二级类别
	private List<SubCates> list2 = new ArrayList<SubCates>();
	// 一级类别对象
	public SubCates cate;
	// 二级类别对象
	public SubCates cate2;

	/**
	 * Takes an Activity rather than a plain Context because the screen width is read through its
	 * WindowManager.
	 */
	public MultiChooseDialog(Activity context) {

		this.context = context;
		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);// 在底部出现
		option_dialog.setCancelable(false);// 后退键起不了作用
		option_dialog.setCanceledOnTouchOutside(true);// 点击周围区域对话框消失
		View view = LayoutInflater.from(context).inflate(
				R.layout.location_list_choose, null);
		title_btn_layout=(RelativeLayout)view.findViewById(R.id.title_btn_layout);
		cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		wv1 = (WheelView) view.findViewById(R.id.place_sheng);
		wv2 = (WheelView) view.findViewById(R.id.place_shi);
 
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		
		// Text size scales with screen width: a 1080-pixel screen gives 1080 / 25 = 43 by integer
		// division. Only the first wheel gets this size.
		wv1.setTextSize(W / 25);
		wv1.setVisibleItems(5);
		wv2.setVisibleItems(5);
		// Cyclic wheels wrap from the last item back to the first, in both directions.
		wv1.setCyclic(true);
		wv2.setCyclic(true);
		cancel_text.setOnClickListener(new View.OnClickListener() {// 点击取消按钮
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		option_dialog.setContentView(view);
	}
	
	/**
	 * 设置title布局是否显示
	 * @param visibility
	 */
	public void setTitleLayoutVisibility(int visibility){
		title_btn_layout.setVisibility(visibility);
	}
	

	

	/**
	 * Layout params are applied after the dialog is shown, so the stored width and height replace
	 * the style's values. By default these are full width and content height.
	 */
	public void show() {
		option_dialog.show();
		Window win = option_dialog.getWindow();
		android.view.WindowManager.LayoutParams params = win.getAttributes();
		params.width = width;
		params.height = height;
		win.setWindowAnimations(R.style.dialogWindowAnim);// 添加动画
		win.setAttributes(params);
	}

	/**
	 * 设置高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void dismiss() {
		option_dialog.dismiss();
	}

	/**
	 * 设置确定 按钮是否显示
	 * 
	 * @param visibility
	 */
	public void setConfirmTextVisibility(int visibility) {
		confirm_text.setVisibility(visibility);
	}

	/**
	 * 设置取消 按钮是否显示
	 * 
	 * @param visibility
	 */
	public void setCancelTextVisibility(int visibility) {
		cancel_text.setVisibility(visibility);
	}

	/**
	 * 设置确定按钮的点击事件
	 * 
	 * @param l
	 */
	public void setConfirmTextOnClickListener(View.OnClickListener l) {
		confirm_text.setOnClickListener(l);
	}

	/**
	 * 设置取消按钮的点击事件
	 * 
	 * @param l
	 */
	public void setCancelTextOnClickListener(View.OnClickListener l) {
		cancel_text.setOnClickListener(l);
	}

	/**
	 * options must hold at least one entry, because list.get(0) seeds the second wheel and cate
	 * below.
	 */
	public void setData(List<SubCates> options) {
		list.clear();
		list.addAll(options);
		wv1.setAdapter(new ListWheelAdapter<String>(getOption()));
		// getCates has a side effect here: besides returning the first entry's children, it
		// replaces list2, and the cate2 initialisation below reads list2.
		wv2.setAdapter(new ListWheelAdapter<String>(getOption(
				getCates(list.get(0).SubCates.toString()))));
		wv1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilding the second wheel's adapter also refills list2 through getCates, so
				// the lookups below read the newly selected entry's children.
				wv2.setAdapter(new ListWheelAdapter<String>(getOption(getCates(list.get(wheel
						.getCurrentItem()).SubCates.toString()))));

				cate = list.get(wv1.getCurrentItem());
				// When the new entry has no children, cate2 is cleared, so it never keeps a child
				// of the previously selected entry.
				if (list2.size() > 0) {
					SubCates sc = list2.get(wv2.getCurrentItem());
					// A null child is skipped, which leaves cate2 at its previous value.
					if(sc!=null){
						cate2 = sc;
					}
					
				} else {
					cate2 = null;
				}
			}

		});

		wv2.addChangingListener(new OnWheelChangedListener() {// 选择二级类别是给cate2赋值

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Indexes list2, which getCates last filled with the children of the first
						// wheel's entry, so index i is the i-th visible child.
						SubCates sc = list2.get(wv2.getCurrentItem());
						if(sc!=null){
							cate2 = sc;
						}
					}

				});

		/* 初始化cate 和 cate2避免第一次不选，是数据为空 */
		cate = list.get(0);
		if (list2.size() > 0) {
			SubCates sc = list2.get(0);
			if(sc!=null){
				cate2 = sc;
			}
			
		} else {
			cate2 = null;
		}
		// Puts the first wheel back on its top entry once the new data is in place.
		wv1.setCurrentItem(0);
	}

	// 设置二级类别对象
	public List<SubCates> getCates(String json) {

		// The empty list is replaced by the parse result. If the parser returns null, the addAll
		// below throws.
		List<SubCates> cates = new ArrayList<SubCates>();

		cates = JSON.parseArray(json, SubCates.class);

		// list2 is cleared on every call, so it holds only the children of the most recently
		// parsed JSON text.
		list2.clear();
		list2.addAll(cates);

		return cates;
	}

	/**
	 * Maps entries to their cateName in order, so wheel index i matches entry i of the list passed
	 * in.
	 */
	public List<String> getOption(List<SubCates> cates) {
		List<String> strs = new ArrayList<String>();
		for (SubCates sc : cates) {
			strs.add(sc.cateName);
		}

		return strs;
	}

	// 设置选项
	public List<String> getOption() {
		// Same mapping, applied to the top-level list held in list.
		List<String> strs = new ArrayList<String>();
		for (SubCates sc : list) {
			strs.add(sc.cateName);
		}

		return strs;
	}

}
