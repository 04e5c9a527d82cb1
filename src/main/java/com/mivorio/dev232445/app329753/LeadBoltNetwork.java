package com.mivorio.dev232445.app329753;

import android.view.View;
import android.widget.TextView;

/**
 * The LeadBolt banner. The network's SDK can't be had, so its ad view is the placeholder banner, which
 * counts as loaded at once.
 */
class LeadBoltNetwork extends SlidingPanel2 {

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
		((TextView) parent.findViewById(R.id.ad_text)).setText(R.string.ad_leadbolt);
		// The placeholder needs no loading, so the banner counts as visible at once.
		visible = true;
		// The host may still be unset here; when it is set, it is told to reset its fallback.
		if(host != null)
			host.resetFallback();
		return true;
	}
}
