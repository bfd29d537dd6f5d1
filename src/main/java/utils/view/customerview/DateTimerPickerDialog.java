package utils.view.customerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * A dialog with a date picker and a confirm button; confirming hands the picked date, as
 * "yyyy-MM-dd", to the ConfirmListener. The picker keeps its last date between shows.
 */
public class DateTimerPickerDialog {

	public enum PickerType {
		Date
	}

	public interface ConfirmListener {
		void onConfirmDate(String date);
	}

	private AlertDialog dialog;
	private DatePicker datePicker;
	private PickerType pickerType = PickerType.Date;
	private ConfirmListener confirmListener;

	public DateTimerPickerDialog(Context context) {
		datePicker = new DatePicker(context);
		dialog = new AlertDialog.Builder(context)
				.setTitle("选择日期")
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (confirmListener != null) {
							confirmListener.onConfirmDate(getDate());
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				})
				.create();
	}

	/**
	 * Only dates are picked; the type is kept for the callers that name it.
	 */
	public void setPickerType(PickerType type) {
		this.pickerType = type;
	}

	public void setConfirmListener(ConfirmListener l) {
		this.confirmListener = l;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * The picker's date as yyyy-MM-dd (the picker's month is 0-based).
	 */
	private String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
