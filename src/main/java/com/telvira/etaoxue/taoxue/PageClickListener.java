/*
 * Click handler for an advertisement view that opens what the advertisement points to: an
 * organisation detail screen, a class detail screen, or a web link in an outside viewer. The
 * advertisement given to the constructor decides the target on every click.
 */
package com.telvira.etaoxue.taoxue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telvira.etaoxue.bean.AdvertisementResult;

public class PageClickListener implements View.OnClickListener {

	private AdvertisementResult advertises;
	private Context context;

	public PageClickListener(Context context,
			AdvertisementResult advertisementResult) {
		this.advertises = advertisementResult;
		this.context = context;
	}

	public void onClick(View v) {
		Intent i;
		// extendType is checked before extendLink, so a link is only followed for types other than
		// "ORG" and "CAUSE"; anything left over, such as a link without an http or https scheme,
		// does nothing.
		if (advertises.extendType.equals("ORG")) {
			i = new Intent(context, AgencyDetailActivity.class);
			i.putExtra("trainingBusinessId", advertises.extendContentId);
			Bundle b = new Bundle();
			b.putSerializable("advertises", advertises);
			i.putExtras(b);
		} else if (advertises.extendType.equals("CAUSE")) {
			i = new Intent(context, ClassDetailActivity.class);
			i.putExtra("causeId", advertises.extendContentId);
			Bundle b = new Bundle();
			b.putSerializable("advertises", advertises);
			i.putExtras(b);
		} else if (advertises.extendLink.startsWith("http://")
				|| advertises.extendLink.startsWith("https://")) {
			Uri uri = Uri.parse(advertises.extendLink);
			i = new Intent(Intent.ACTION_VIEW, uri);
		}else{
			return;
		}
		context.startActivity(i);
	}
}
