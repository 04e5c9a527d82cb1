package com.mivorio.dev232445.app329753;

import android.view.View;
import android.widget.TextView;

/**
 * The AdMob banner. The network's SDK can't be had, so its ad view is the placeholder banner, which
 * counts as loaded at once.
 */
class AdMobNetwork extends SlidingPanel2 {

	private final String adUnitId;

	AdMobNetwork() {
		// Without an ad unit id, the banner's description is empty.
		this("");
	}

	AdMobNetwork(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ad_banner;
	}

	@Override
	protected int getStubId() {
		return R.id.ad_stub;
	}

	@Override
	protected boolean canShow() {
		return true;
	}

	@Override
	protected boolean setupView(View parent) {
		TextView banner = (TextView) parent.findViewById(R.id.ad_text);
		banner.setText(R.string.ad_admob);
		// The ad unit id is kept as the banner's content description.
		banner.setContentDescription(adUnitId);
		visible = true;
		// The host is told the banner is up only when there is a host.
		if(host != null)
			host.resetFallback();
		return true;
	}
}
