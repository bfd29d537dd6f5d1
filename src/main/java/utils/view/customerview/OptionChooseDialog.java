/*
 * Wraps a bottom-anchored Dialog holding a title bar, with cancel and confirm texts, over a
 * ListView of options. Callers pass either a string array, which is wrapped in an ArrayAdapter
 * using the center_choose_item row layout, or their own ListAdapter. They react through item click
 * or long-click listeners. The confirm text starts invisible with no listener, while cancel
 * dismisses until another listener replaces it. Width and height are only stored by their setters
 * and are applied to the window when show runs.
 */
package utils.view.customerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvira.etaoxueorg.R;

/**
 * @Description 封装选项选择对话框
 *                     
 */
public class OptionChooseDialog {
	//对话框的上下文
	private  Context context=null;
	//选项对话框
	private  Dialog option_dialog=null;
	//取消文本
	private  TextView cancel_text=null;
	//确定文本
	private  TextView confirm_text=null;
	//选项列表
	private ListView choose_list=null;
	//标题布局
	private RelativeLayout title_btn_layout=null;
	//对话框的宽度
	private int width=ViewGroup.LayoutParams.MATCH_PARENT;
	//对话框的高度
	private int height=ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * The view is inflated once and its children cached. The visibility, listener and adapter
	 * setters act on these views whether called before or after show; setWidth and setHeight do
	 * not.
	 */
	public OptionChooseDialog(Context context){

		this.context=context;
		option_dialog=new Dialog(context,R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);//在底部出现
		option_dialog.setCancelable(false);//后退键起不了作用
		option_dialog.setCanceledOnTouchOutside(true);//点击周围区域对话框消失
		View view= LayoutInflater.from(context).inflate(R.layout.option_list_choose,null);
		title_btn_layout=(RelativeLayout)view.findViewById(R.id.title_btn_layout);
		cancel_text=(TextView)view.findViewById(R.id.cancel_text);
		confirm_text=(TextView)view.findViewById(R.id.confirm_text);
		choose_list=(ListView)view.findViewById(R.id.choose_list);
		//默认情况隐藏确定按钮
		setConfirmTextVisibility(View.INVISIBLE);
		cancel_text.setOnClickListener(new View.OnClickListener() {//点击取消按钮
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		option_dialog.setContentView(view);
	}

	//选项列表的列表项适配器
	public void setAdapter(ListAdapter adapter){
		choose_list.setAdapter(adapter);
	}
	//设置选项列表
	public void setOptions(String[] options){
		// A null array is ignored, which leaves any adapter set earlier in place.
		if(options!=null){
			//默认设置选项列表的项布局为center_choose_item
			ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(context,R.layout.center_choose_item,options);
			setAdapter(arrayAdapter);
		}
	}
	/**
	 * 设置title布局是否显示
	 * @param visibility
	 */
	public void setTitleLayoutVisibility(int visibility){
		title_btn_layout.setVisibility(visibility);
	}
	/**
	 * 设置选项列表的padding
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setListViewPadding(int left,int top,int right,int bottom){
		// Padding is applied to the ListView itself, in pixels.
		choose_list.setPadding(left, top, right, bottom);
	}
	/**
	 * 设置选项列表项的点击事件
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		choose_list.setOnItemClickListener(listener);
	}
	/**
	 * Long clicks go straight to the ListView; the dialog stays open unless the listener dismisses
	 * it.
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		choose_list.setOnItemLongClickListener(listener);
	}
	
	/**
	 * Params are set after show so the stored size overrides the style. Changing width or height
	 * later has no effect until show runs again.
	 */
	public void show(){
		option_dialog.show();
		Window win=option_dialog.getWindow();
		android.view.WindowManager.LayoutParams params=win.getAttributes();
		params.width=width;
		params.height=height;
		win.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
		win.setAttributes(params);
		
	}
	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height){
		this.height=height;
	}
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width){
		this.width=width;
	}
	public void dismiss(){
		option_dialog.dismiss();
	}
	/**
	 * 设置确定 按钮是否显示
	 * @param visibility
	 */
	public void setConfirmTextVisibility(int visibility){
		confirm_text.setVisibility(visibility);
	}
	/**
	 * 设置取消 按钮是否显示
	 * @param visibility
	 */
	public void setCancelTextVisibility(int visibility){
		cancel_text.setVisibility(visibility);
	}
	/**
	 * 设置确定按钮的点击事件
	 * @param l
	 */
	public void setConfirmTextOnClickListener(View.OnClickListener l){
		confirm_text.setOnClickListener(l);
	}
	/**
	 * 设置取消按钮的点击事件
	 * @param l
	 */
	public void setCancelTextOnClickListener(View.OnClickListener l){
		cancel_text.setOnClickListener(l);
	}
}
