/*
 * Shows a list of advertisement entries as pages of a view pager. Each page is an inflated image
 * layout whose image loads from the entry's extended image URL. A tap on the image goes to a
 * PageClickListener built with that entry. Pages are created on demand and added to the container.
 * The page view is returned as its own key, which isViewFromObject matches by identity.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvira.etaoxue.bean.AdvertisementResult;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;

import java.util.List;

/**
* Pager
*/
public class AdvertisePageAdapter extends PagerAdapter{
	private Context context;
	private List<AdvertisementResult> banners;
	public AdvertisePageAdapter(List<AdvertisementResult> response,Context activity){	
		banners = response;
		context = activity;
	}
	@Override
	public int getCount() {
		return banners.size();
	}
	public AdvertisementResult getItem(int position){
		return banners.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is removed from its actual parent rather than through the container argument,
		// so this relies on instantiateItem having attached it.
		View view = (View) object;
		ViewGroup root = (ViewGroup) view.getParent();
		root.removeView(view);
	}
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent, then attached by the addView call below.
		View layout = LayoutInflater.from(context).inflate(R.layout.image_item, null);
		ImageView imageView = (ImageView)layout.findViewById(R.id.image_view);
		AdvertisementResult advertises =  banners.get(position);
		RoundImgLoader.display(advertises.extendImgUrl, imageView, 0);
		imageView.setOnClickListener(new PageClickListener(context,advertises));
		container.addView(layout);
		return layout;
	}
}
