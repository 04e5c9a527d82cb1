/*
 * Ranks candidate apps by recent use: each ScoredApp's weight is rebuilt from the time-weighted
 * component history, then the list is sorted by its natural ordering.
 */
package com.mivorio.dev232445.app329753;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageUsageRanker
	implements ListUpdateListener
{
	final ChooserModel activityInfo;
	private final Map packageScores;

    private PackageUsageRanker(ChooserModel appInfo)
    {
        activityInfo = appInfo;
        packageScores = new HashMap();
    }

    PackageUsageRanker(ChooserModel appInfo, byte ignored)
    {
        this(appInfo);
    }
    
    @Override
    public void updateLists(List scoredApps, List componentTimeWeights)
    {
        Map packageScores = this.packageScores;
        // Weights restart at zero on every call, so scores never accumulate across updates.
        packageScores.clear();
        int appCount = scoredApps.size();
        int i = 0;
        do
        {
            if(i >= appCount) break;
            ScoredApp scoredApp = (ScoredApp)scoredApps.get(i);
            scoredApp.weight = 0.0F;
            // Apps are keyed by package name; a later app with the same package replaces an
            // earlier one in the map, and only that later app then receives the package's weight.
            packageScores.put(scoredApp.resolveInfo.activityInfo.packageName, scoredApp);
            
            i++;
        } while(true);
        float weight = 1.0F;
        // newest entries come last and count most; each older one weighs 5% less
        int c = componentTimeWeights.size() - 1;
        do
        {
            ComponentTimeWeight timeWeight;
            ScoredApp scoredApp;
            if(c < 0)
                break;
            timeWeight = (ComponentTimeWeight)componentTimeWeights.get(c);
            scoredApp = (ScoredApp)packageScores.get(timeWeight.component.getPackageName());
            if(scoredApp != null)
            {
                scoredApp.weight = scoredApp.weight + weight * timeWeight.weight;
                // Decay advances only on a match, so history entries for unknown packages do not
                // age the rest. Example: three matching entries of weight 2, taken from the newest
                // back, add 2, 1.9 and 1.805.
                weight *= 0.95F;
            }
            c--;
        } while(true);
        Collections.sort(scoredApps);
    }
}
