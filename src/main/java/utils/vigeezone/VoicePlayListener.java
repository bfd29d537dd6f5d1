/*
 * Toggles voice playback on click. A click while this listener's VoiceManager holds a player stops
 * it; otherwise it plays path and makes the image blink, or shows a toast if the file can't be
 * played. When playback ends, whether by completion or by a stop, the manager's callback clears
 * the blink on the UI thread.
 */
package utils.vigeezone;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Click to play the voice file at path; click again to stop. The ImageView blinks while it
 * plays.
 */
public class VoicePlayListener implements View.OnClickListener {

	private String path;
	private Activity activity;
	private ImageView voiceImg;
	private VoiceManager voiceManager;

	public VoicePlayListener(String path, Activity activity, ImageView voiceImg) {
		this.path = path;
		this.activity = activity;
		this.voiceImg = voiceImg;
		voiceManager = new VoiceManager();
		voiceManager.setPlayStateListener(new VoiceManager.PlayStateListener() {
			@Override
			public void onStop() {
				// The image is only touched on the UI thread, whichever thread ends playback.
				VoicePlayListener.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopAnimation();
					}
				});
			}
		});
	}

	public VoiceManager getVoiceManager() {
		return voiceManager;
	}

	@Override
	public void onClick(View v) {
		// isPlayingNow is true while a player is held, and stopVoice drops it.
		if (voiceManager.isPlayingNow()) {
			voiceManager.stopVoice();
			return;
		}
		if (voiceManager.playVoice(path)) {
			startAnimation();
		} else {
			Toast.makeText(activity, "无法播放语音", Toast.LENGTH_SHORT).show();
		}
	}

	private void startAnimation() {
		if (voiceImg == null) {
			return;
		}
		// The alpha fades from 1.0 to 0.3 over 400 ms and back, repeating until stopAnimation
		// clears it.
		AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
		blink.setDuration(400);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		voiceImg.startAnimation(blink);
	}

	private void stopAnimation() {
		if (voiceImg != null) {
			voiceImg.clearAnimation();
		}
	}
}
