package utils.view.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.telvira.etaoxueorg.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 地区选择对话框: a bottom dialog with a province picker and a city picker. The
 * list comes from assets/province_city.json ([{"name":province,"cities":[city,...]},...]).
 * sheng and shi always hold the pickers' current province and city.
 */
public class LocationChooseDialog {

	private static final String DATA_FILE = "province_city.json";

	/** Province names, and each province's cities at the same index; read once per process. */
	private static List<String> provinces;
	private static List<String[]> cities;

	private Activity context;
	private Dialog option_dialog;
	private TextView cancel_text;
	private TextView confirm_text;
	private NumberPicker shengPicker;
	private NumberPicker shiPicker;

	/** 选中的省 */
	public String sheng;
	/** 选中的市 */
	public String shi;

	public LocationChooseDialog(Activity context) {
		this.context = context;
		loadData(context);
		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);// 在底部出现
		option_dialog.setCancelable(false);// 后退键起不了作用
		option_dialog.setCanceledOnTouchOutside(true);// 点击周围区域对话框消失
		View view = LayoutInflater.from(context).inflate(R.layout.location_list_choose, null);
		cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		shengPicker = (NumberPicker) view.findViewById(R.id.place_sheng);
		shiPicker = (NumberPicker) view.findViewById(R.id.place_shi);

		shengPicker.setMinValue(0);
		shengPicker.setMaxValue(provinces.size() - 1);
		shengPicker.setDisplayedValues(provinces.toArray(new String[provinces.size()]));
		shengPicker.setWrapSelectorWheel(true);
		shengPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selectProvince(newVal, 0);
			}
		});
		shiPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				shi = cities.get(shengPicker.getValue())[newVal];
			}
		});
		selectProvince(0, 0);

		cancel_text.setOnClickListener(new View.OnClickListener() {// 点击取消按钮
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		option_dialog.setContentView(view);
	}

	/**
	 * Shows province index p with its cities, city index c selected, and updates sheng and shi.
	 */
	private void selectProvince(int p, int c) {
		String[] list = cities.get(p);
		// Clear the names first: the old array may be shorter than the new range.
		shiPicker.setDisplayedValues(null);
		shiPicker.setMinValue(0);
		shiPicker.setMaxValue(list.length - 1);
		shiPicker.setDisplayedValues(list);
		shiPicker.setWrapSelectorWheel(list.length > 1);
		shengPicker.setValue(p);
		shiPicker.setValue(c);
		sheng = provinces.get(p);
		shi = list[c];
	}

	/**
	 * Preselects the location's province and city. A province or city not in the list (or a null
	 * location) leaves the province as it is, or picks the province's first city.
	 */
	public void setLoc(BDLocation loc) {
		if (loc == null) {
			return;
		}
		int p = indexOf(provinces.toArray(new String[provinces.size()]), loc.getProvince());
		if (p < 0) {
			return;
		}
		int c = indexOf(cities.get(p), loc.getCity());
		selectProvince(p, c < 0 ? 0 : c);
	}

	/**
	 * The index of name in names, accepting a name given without its suffix (e.g. "广东" for
	 * "广东省", "深圳" for "深圳市"); -1 when absent.
	 */
	private static int indexOf(String[] names, String name) {
		if (name == null || name.trim().length() == 0) {
			return -1;
		}
		name = name.trim();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		for (int i = 0; i < names.length; i++) {
			if (names[i].startsWith(name) || name.startsWith(names[i])) {
				return i;
			}
		}
		return -1;
	}

	public void setConfirmTextOnClickListener(View.OnClickListener l) {
		confirm_text.setOnClickListener(l);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		option_dialog.setOnDismissListener(l);
	}

	public void show() {
		option_dialog.show();
		Window win = option_dialog.getWindow();
		android.view.WindowManager.LayoutParams params = win.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setWindowAnimations(R.style.dialogWindowAnim);// 添加动画
		win.setAttributes(params);
	}

	public void dismiss() {
		option_dialog.dismiss();
	}

	private static synchronized void loadData(Activity context) {
		if (provinces != null) {
			return;
		}
		String text;
		try {
			InputStream in = context.getAssets().open(DATA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			text = out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + DATA_FILE, e);
		}
		List<String> names = new ArrayList<String>();
		List<String[]> cityLists = new ArrayList<String[]>();
		JSONArray array = JSON.parseArray(text);
		for (int i = 0; i < array.size(); i++) {
			JSONObject item = array.getJSONObject(i);
			names.add(item.getString("name"));
			JSONArray cs = item.getJSONArray("cities");
			String[] list = new String[cs.size()];
			for (int j = 0; j < list.length; j++) {
				list[j] = cs.getString(j);
			}
			cityLists.add(list);
		}
		cities = cityLists;
		provinces = names;
	}
}
