/*
 * Lays out an AdMob banner: construction adds a CTA widget whose view is the whole ad layout, and
 * each ad assignment runs the generic banner setup, attaches the placement layout and stretches
 * the content destination to fill its parent.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.view.View;

import androidx.annotation.NonNull;

import com.misarel.content.core.lockScreen.content.layout.util.GenericBannerAdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.android.ViewOps;

final /*package*/ class AdMobBannerAdLayoutEntity extends GenericBannerAdLayoutEntity<AdMobBannerAd>
{
//<editor-fold desc="Implementation">

	public AdMobBannerAdLayoutEntity(IAdLayoutEnvironment env) {
		super(env);

		AdMobBannerAdCtaWidgetAdapter ctaWidget = addNewComponent(AdMobBannerAdCtaWidgetAdapter.class);
			ctaWidget.setCtaViewLayout((View) getAdLayout());
	}

	@Override
	protected void onSetupLayoutFrom(@NonNull AdMobBannerAd ad, AdLayoutEntity.IAdAssignmentScope scope) {
		super.onSetupLayoutFrom(ad, scope);
		// Runs after super.onSetupLayoutFrom, so the generic setup has finished with this ad
		// before the placement view is attached.
		handlePlacementLayoutAttach();
		{
			ViewOps.setLayoutParamsDimensionsOf(getAdLayout().getContentViewDest(),    // (match parent in both dimensions)
				-1, -1
			);
		}
	}

//</editor-fold>
}
