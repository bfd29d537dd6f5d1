package utils.view.customerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get verification code" button. startGet() disables it and counts down 60 seconds in its
 * text ("60秒后重新获取", "59秒后重新获取", ...); at 0 it is enabled again with its original text.
 */
public class CheckCodeButton extends Button {

	private static final int COUNT_SECONDS = 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CharSequence normalText;
	private int remaining;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remaining--;
			if (remaining <= 0) {
				setText(normalText);
				setEnabled(true);
			} else {
				setText(remaining + "秒后重新获取");
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CheckCodeButton(Context context) {
		super(context);
	}

	public CheckCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts the countdown; while it runs the button can't be pressed. Calling it again restarts
	 * the count.
	 */
	public void startGet() {
		handler.removeCallbacks(tick);
		if (remaining <= 0) {
			normalText = getText();
		}
		remaining = COUNT_SECONDS;
		setEnabled(false);
		setText(remaining + "秒后重新获取");
		handler.postDelayed(tick, 1000);
	}
}
