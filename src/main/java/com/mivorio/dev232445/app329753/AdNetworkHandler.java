package com.mivorio.dev232445.app329753;

import android.view.View;

// Host that ad networks call back into to reset or advance the fallback chain
public interface AdNetworkHandler {
	void resetFallback();
    void loadNextFallback(View view);
}
