package com.mivorio.dev232445.app329753;

import android.content.pm.ResolveInfo;

/** An app that can take the shared intent, weighted by how often and how lately it was chosen. */
final class ScoredApp implements Comparable<ScoredApp> {

	final ResolveInfo resolveInfo;
	float weight;

	ScoredApp(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	/** The heaviest first. */
	@Override
	public int compareTo(ScoredApp other) {
		// The arguments are swapped, so sorting a list orders it by falling weight.
		return Float.compare(other.weight, weight);
	}
}
