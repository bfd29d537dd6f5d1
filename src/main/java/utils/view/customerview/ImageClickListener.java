package utils.view.customerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens TouchImageActivity on a list of pictures (addresses or local paths) at one index.
 */
public class ImageClickListener implements View.OnClickListener {

	private Context context;
	private int index;
	private ArrayList<String> urls;

	/**
	 * urls is read when the view is clicked, so later changes to the list are seen.
	 */
	public ImageClickListener(Context context, int index, ArrayList<String> urls) {
		this.context = context;
		this.index = index;
		this.urls = urls;
	}

	/**
	 * Shows the single local picture at path.
	 */
	public ImageClickListener(Context context, String path) {
		this.context = context;
		this.index = 0;
		this.urls = new ArrayList<String>();
		this.urls.add(path);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, TouchImageActivity.class);
		intent.putStringArrayListExtra(TouchImageActivity.IMGS, new ArrayList<String>(urls));
		intent.putExtra(TouchImageActivity.INDEX, index);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
