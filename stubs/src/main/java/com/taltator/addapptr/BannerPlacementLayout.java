// Stand-in for the AATKit ad SDK (not served anywhere): the view a loaded banner ad is shown in.
// It shows a plain grey box of the banner's size.
package com.taltator.addapptr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.taltator.addapptr.ad.Ad;
import com.taltator.addapptr.config.AdConfig;

public class BannerPlacementLayout extends FrameLayout {
	private Ad loadedAd;

	BannerPlacementLayout(Context context, Ad loadedAd) {
		super(context);
		this.loadedAd = loadedAd;
		final AdConfig config = loadedAd.getConfig();
		final float density = context.getResources().getDisplayMetrics().density;
		final View creative = new View(context);
		creative.setBackgroundColor(Color.GRAY);
		addView(creative, new LayoutParams(Math.round(config.getBannerSize().width * density),
				Math.round(config.getBannerSize().height * density)));
	}

	public void destroy() {
		removeAllViews();
		loadedAd = null;
	}
}
