package utils.vigeezone;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one voice file at a time with the platform MediaPlayer.
 */
public class VoiceManager {

	/** True while a VoiceManager is playing. */
	public static boolean isPlaying = false;

	/** Told when playback ends, whether it completed or was stopped. */
	public interface PlayStateListener {
		void onStop();
	}

	private MediaPlayer player;
	private PlayStateListener stateListener;

	public void setPlayStateListener(PlayStateListener l) {
		this.stateListener = l;
	}

	/**
	 * Stops any playback of this manager and starts path. Returns false when the file cannot be
	 * played.
	 */
	public boolean playVoice(String path) {
		stopVoice();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
			return false;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopVoice();
			}
		});
		player.start();
		isPlaying = true;
		return true;
	}

	/**
	 * Stops and releases the player, then tells the state listener.
	 */
	public void stopVoice() {
		if (player == null) {
			return;
		}
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		player.release();
		player = null;
		isPlaying = false;
		if (stateListener != null) {
			stateListener.onStop();
		}
	}

	/** True while this manager's player is playing. */
	public boolean isPlayingNow() {
		return player != null;
	}

	/**
	 * The recording's length in whole seconds, rounded, followed by a double quote (e.g. 5"). 0"
	 * when the file cannot be read.
	 */
	public static String getDuration(File file) {
		MediaPlayer mp = new MediaPlayer();
		int ms = 0;
		try {
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			ms = mp.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mp.release();
		}
		if (ms < 0) {
			ms = 0;
		}
		return Math.round(ms / 1000f) + "\"";
	}
}
