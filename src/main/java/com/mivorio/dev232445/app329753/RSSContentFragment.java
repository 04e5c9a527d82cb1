/*
 * Builds a page holding a web view with a centered, hidden spinner. Depending on the mode
 * argument, it either renders the entry's stored HTML or loads its link. The web view client calls
 * onPageLoadStarted and onPageLoadFinished, which need the spinner that onCreateView creates.
 */
package com.mivorio.dev232445.app329753;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** One RSS entry: its content as a page with title and date, or the page its link names. */
public class RSSContentFragment extends Fragment {

	boolean loading;
	private ProgressBar progress;

	/**
	 * Everything goes into the fragment's arguments bundle, which the framework keeps when it
	 * re-creates the fragment. The mode is stored by its enum name and read back with valueOf.
	 */
	static Fragment newInstance(String title, String link, String content, String dateText, LinkAction mode) {
		RSSContentFragment fragment = new RSSContentFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("content", content);
		args.putString("date", dateText);
		args.putString("mode", mode.name());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		FrameLayout frame = new FrameLayout(getActivity());
		ExtendedWebView web = new ExtendedWebView(getActivity(), null);
		web.setWebViewClient(new RSSContentWebViewClient(this, (byte) 0));
		frame.addView(web);
		progress = new ProgressBar(getActivity());
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		String link = args.getString("link");
		// Title and date are HTML-escaped, while the content is inserted as raw HTML after them. A
		// null title appears as the text null.
		if (LinkAction.valueOf(args.getString("mode")) == LinkAction.SHOW_RSS_CONTENT) {
			String html = "<h2>" + TextUtils.htmlEncode(String.valueOf(args.getString("title"))) + "</h2><p><i>"
					+ TextUtils.htmlEncode(args.getString("date")) + "</i></p>" + args.getString("content");
			// The link serves as the base URL, so relative links and images in the content resolve
			// against the entry's page.
			web.loadDataWithBaseURL(link, html, "text/html", "utf-8", null);
		} else {
			// In any other mode, the web view shows the linked page itself.
			web.loadUrl(link);
		}
		return frame;
	}

	/**
	 * progress exists only after onCreateView, so these calls must come after the view is built.
	 */
	void onPageLoadStarted() {
		progress.setVisibility(View.VISIBLE);
	}

	void onPageLoadFinished() {
		progress.setVisibility(View.GONE);
	}
}
