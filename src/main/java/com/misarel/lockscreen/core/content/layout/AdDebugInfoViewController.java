/*
 * Shows debug details about an ad in five text views under a given root view: ad type, ad network,
 * mediation adapter, image resolution and aspect ratio. The constructor looks up all five views
 * once by id. The setters then overwrite single fields. reset puts back placeholder text.
 */
package com.misarel.lockscreen.core.content.layout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.fp;

final class AdDebugInfoViewController implements IAdDebugInfoHolder {
	private final View rootView;
	
	private final TextView adTypeTextView;
	
	private final TextView adNetworkTextView;
	
	private final TextView mediationAdapterTextView;
	
	private final TextView imageResolutionTextView;
	
	private final TextView imageAspectRatioTextView;
	
	/**
	 * A null root throws before any lookup, and every view is resolved by id from this root, so
	 * the root's layout must contain all five ids.
	 */
	public AdDebugInfoViewController(View subWidgetViewRoot) {
		if (subWidgetViewRoot == null) {
			throw new NullArgumentException("subWidgetViewRoot");
		}
		
		rootView = subWidgetViewRoot;
		
		adTypeTextView = ViewOps.findViewFrom(subWidgetViewRoot, R.id.adTypeInfo);
		adNetworkTextView = ViewOps.findViewFrom(subWidgetViewRoot, R.id.adNetworkInfo);
		mediationAdapterTextView = ViewOps.findViewFrom(subWidgetViewRoot, R.id.mediationAdapterInfo);
		imageResolutionTextView = ViewOps.findViewFrom(subWidgetViewRoot, R.id.imageResolutionInfo);
		imageAspectRatioTextView = ViewOps.findViewFrom(subWidgetViewRoot, R.id.imageAspectRatioInfo);
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * The mediation adapter gets "-" while the other four fields get "N/A".
	 */
	public void reset() {
		adTypeTextView.setText("N/A");
		adNetworkTextView.setText("N/A");
		mediationAdapterTextView.setText("-");
		imageResolutionTextView.setText("N/A");
		imageAspectRatioTextView.setText("N/A");
	}
	
	@Override
	public void setAdNetworkName(String value) {
		adNetworkTextView.setText(ObjectOps.tryToString(value, "null"));
	}
	
	public void setAdTypeName(String value) {
		adTypeTextView.setText(ObjectOps.tryToString(value, "null"));
	}
	
	@Override
	public void setImageResolution(int imageWidth, int imageHeight, @Nullable String additionalNote) {
		// The note is appended in parentheses only when it is non-null, e.g. 1920, 1080 and
		// "scaled" give "1920x1080 (scaled)".
		imageResolutionTextView
			.setText(
				imageWidth
					+ "x"
					+ imageHeight
					+ (additionalNote != null ? " (" + additionalNote + ")" : "")
			);
		
		// Float division, so a zero height yields Infinity (or NaN for 0x0) instead of throwing.
		// For example, 1920x1080 gives about 1.778 and its inverse 0.5625.
		float aspectRatio = (float)imageWidth / imageHeight;
		final int digits = 3;
		
		// Both the ratio and its inverse are formatted with the same digits setting and joined by
		// " <--> ".
		imageAspectRatioTextView.setText(fp.toString(aspectRatio, digits) + " <--> " + fp.toString((1f / aspectRatio), digits));
	}
	
	@Override
	public void setMediationAdapterName(String adapterName) {
		mediationAdapterTextView.setText(ObjectOps.tryToString(adapterName, "null"));
	}
}
