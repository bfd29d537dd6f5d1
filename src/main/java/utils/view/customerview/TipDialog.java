/*
 * Dialog that shows the dialog_tip layout and fills its title and message text views; onClick
 * dismisses it for whatever view it is registered on.
 */
package utils.view.customerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvira.etaoxueorg.R;

public class TipDialog extends Dialog implements View.OnClickListener {
	private Context context;
	
	public TipDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dialog_tip);
	}
	
	public TipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_tip);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	/**
	 * A String argument selects this overload over Dialog's setTitle(CharSequence), so the text
	 * goes into the layout's title view.
	 */
	public void setTitle(String text){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(text);
	}
	
	public void setMessage(String text){
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(text);
	}
}
