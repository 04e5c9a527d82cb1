/*
 * Chooses which ad network fills a slot, and which one replaces it when networks call back through
 * AdNetworkHandler to advance the fallback chain. chooseAdNetwork draws a value from 0 to 99 and
 * compares it with cumulative cutoffs built from per-network shares. loadNextFallback advances a
 * shared fallback index and swaps the given view for the next network's layout. Only AdMob
 * (excluded once ads are removed) and LeadBolt (off by a constant) can be chosen. Their handlers
 * are created on first use and cached in static fields that every instance shares. Lifecycle
 * methods forward to existing handlers, and setAdsRemoved makes the next pick rebuild the cutoffs.
 */
package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.view.View;

import java.util.Random;

/**
 * Each instance sets itself as host of the networks it hands out, so those networks can reset or
 * advance the shared static fallback index.
 */
public final class FallbackAdManager implements AdNetworkHandler {
    /**
     * Handlers are static and shared by every instance; only AdMob and LeadBolt handlers are ever
     * created by this class, so the other fields stay null here.
     */
    private static AdMobNetwork adMobHandler;
    private static MillennialMediaHandler millennialMediaHandler;
    private static MobPartnerHandler mobPartnerHandler;
    private static AdZerkHandler adZerkHandler;
    private static Media152Handler media152Handler;
    private static LeadBoltNetwork leadBoltHandler;
    private static AdIQuityHandler adIQuityHandler;
    private static AppLovinHandler appLovinHandler;
    private static AmazonHandler amazonHandler;
    private static SamsungAdHubHandler samsungAdHubHandler;
    private static StartAppHandler startAppHandler;
    private static AirpushHandler airpushHandler;
    private static StaticAdHandler staticAdHandler;
    /**
     * Position in the fallback order; loadNextFallback increments it first, so 0 means the next
     * fallback starts at index 1, AdMob.
     */
    private static int currentFallbackIndex;
    /**
     * When true, AdMob is left out of the network count, the random pick and the fallback scan.
     */
    private static boolean adsRemoved;

    /**
     * Being a constant false, every LeadBolt branch is skipped, so countEnabledNetworks returns at
     * most 1.
     */
    private static final boolean leadBoltEnabled = false;
    private static final boolean fallbackEnabled = true;

    // Share of the random range given to each network
    private static int adMobPercentage = -1;
    private static int millennialMediaPercentage = -1;
    private static int mobPartnerPercentage = -1;
    private static int adZerkPercentage = -1;
    private static int media152Percentage = -1;
    private static int staticAdPercentage = -1;
    private static int leadBoltPercentage = -1;
    private static int adIQuityPercentage = -1;
    private static int amazonPercentage = -1;
    private static int samsungAdHubPercentage = -1;
    private static int appLovinPercentage = -1;
    private static int startAppPercentage = -1;
    private static int airpushPercentage = -1;

    // A random value below a network's cutoff picks that network
    private static int adMobCutOff = -1;
    private static int millennialMediaCutOff = -1;
    private static int mobPartnerCutOff = -1;
    private static int adZerkCutOff = -1;
    private static int media152CutOff = -1;
    private static int leadBoltCutOff = -1;
    private static int adIQuityCutOff = -1;
    private static int amazonCutOff = -1;
    private static int samsungAdHubCutOff = -1;
    private static int appLovinCutOff = -1;
    private static int startAppCutOff = -1;
    private static int airpushCutOff = -1;
    private static int staticAdCutOff = -1;
    private static boolean percentagesInitialized = false;

    /**
     * Computed once when the class loads. countEnabledNetworks returns at most 2, so this is
     * always 7.
     */
    private static final int maxFallbackIndex = Math.max(countEnabledNetworks(), 7);

    /**
     * Forwards to each handler created so far; before any pick all are null and nothing happens.
     */
    static void onActivityCreated(Activity activity) {
        if (adMobHandler != null) {
            adMobHandler.onActivityCreated(activity);
        }
        if (millennialMediaHandler != null) {
            millennialMediaHandler.onActivityCreated(activity);
        }
        if (mobPartnerHandler != null) {
            mobPartnerHandler.onActivityCreated(activity);
        }
        if (adZerkHandler != null) {
            adZerkHandler.onActivityCreated(activity);
        }
        if (media152Handler != null) {
            media152Handler.onActivityCreated(activity);
        }
        if (leadBoltHandler != null) {
            leadBoltHandler.onActivityCreated(activity);
        }
        if (adIQuityHandler != null) {
            adIQuityHandler.onActivityCreated(activity);
        }
        if (amazonHandler != null) {
            amazonHandler.onActivityCreated(activity);
        }
        if (samsungAdHubHandler != null) {
            samsungAdHubHandler.onActivityCreated(activity);
        }
        if (appLovinHandler != null) {
            appLovinHandler.onActivityCreated(activity);
        }
        if (startAppHandler != null) {
            startAppHandler.onActivityCreated(activity);
        }
        if (airpushHandler != null) {
            airpushHandler.onActivityCreated(activity);
        }
        if (staticAdHandler != null) {
            staticAdHandler.onActivityCreated(activity);
        }
    }

    static void prepareNetworks() {
    }

    static void setAdsRemoved(boolean removed) {
        // Only a real change resets state. A cutoff of -1 matches no draw, because draws are never
        // below 0, and clearing the flag makes chooseAdNetwork rebuild the cutoffs.
        if (removed != adsRemoved) {
            // Force the percentages and cutoffs to be recalculated on the next pick
            percentagesInitialized = false;
            adMobCutOff = -1;
            millennialMediaCutOff = -1;
            mobPartnerCutOff = -1;
            adZerkCutOff = -1;
            media152CutOff = -1;
            leadBoltCutOff = -1;
            adIQuityCutOff = -1;
            amazonCutOff = -1;
            samsungAdHubCutOff = -1;
            appLovinCutOff = -1;
            startAppCutOff = -1;
            airpushCutOff = -1;
            staticAdCutOff = -1;
        }
        // Stored after the reset check so the comparison above sees the previous value.
        adsRemoved = removed;
    }

    /**
     * Same forwarding as onActivityCreated, skipping handlers not yet created.
     */
    static void onActivityStarted(Activity activity) {
        if (adMobHandler != null) {
            adMobHandler.onActivityStarted(activity);
        }
        if (millennialMediaHandler != null) {
            millennialMediaHandler.onActivityStarted(activity);
        }
        if (mobPartnerHandler != null) {
            mobPartnerHandler.onActivityStarted(activity);
        }
        if (adZerkHandler != null) {
            adZerkHandler.onActivityStarted(activity);
        }
        if (media152Handler != null) {
            media152Handler.onActivityStarted(activity);
        }
        if (leadBoltHandler != null) {
            leadBoltHandler.onActivityStarted(activity);
        }
        if (adIQuityHandler != null) {
            adIQuityHandler.onActivityStarted(activity);
        }
        if (amazonHandler != null) {
            amazonHandler.onActivityStarted(activity);
        }
        if (samsungAdHubHandler != null) {
            samsungAdHubHandler.onActivityStarted(activity);
        }
        if (appLovinHandler != null) {
            appLovinHandler.onActivityStarted(activity);
        }
        if (startAppHandler != null) {
            startAppHandler.onActivityStarted(activity);
        }
        if (airpushHandler != null) {
            airpushHandler.onActivityStarted(activity);
        }
        if (staticAdHandler != null) {
            staticAdHandler.onActivityStarted(activity);
        }
    }

    static void releaseNetworks() {
        if (adMobHandler != null) {
            AdMobNetwork adNetworkHandler = adMobHandler;
        }
        if (millennialMediaHandler != null) {
        }
        if (mobPartnerHandler != null) {
        }
        if (adZerkHandler != null) {
        }
        if (media152Handler != null) {
        }
        if (leadBoltHandler != null) {
            LeadBoltNetwork adNetworkHandler = leadBoltHandler;
        }
        if (adIQuityHandler != null) {
        }
        if (amazonHandler != null) {
        }
        if (samsungAdHubHandler != null) {
        }
        if (appLovinHandler != null) {
        }
        if (startAppHandler != null) {
        }
        if (airpushHandler != null) {
        }
        if (staticAdHandler != null) {
        }
    }

    /**
     * Same forwarding as onActivityCreated, skipping handlers not yet created.
     */
    static void onActivityResumed(Activity activity) {
        if (adMobHandler != null) {
            adMobHandler.onActivityResumed(activity);
        }
        if (millennialMediaHandler != null) {
            millennialMediaHandler.onActivityResumed(activity);
        }
        if (mobPartnerHandler != null) {
            mobPartnerHandler.onActivityResumed(activity);
        }
        if (adZerkHandler != null) {
            adZerkHandler.onActivityResumed(activity);
        }
        if (media152Handler != null) {
            media152Handler.onActivityResumed(activity);
        }
        if (leadBoltHandler != null) {
            leadBoltHandler.onActivityResumed(activity);
        }
        if (adIQuityHandler != null) {
            adIQuityHandler.onActivityResumed(activity);
        }
        if (amazonHandler != null) {
            amazonHandler.onActivityResumed(activity);
        }
        if (samsungAdHubHandler != null) {
            samsungAdHubHandler.onActivityResumed(activity);
        }
        if (appLovinHandler != null) {
            appLovinHandler.onActivityResumed(activity);
        }
        if (startAppHandler != null) {
            startAppHandler.onActivityResumed(activity);
        }
        if (airpushHandler != null) {
            airpushHandler.onActivityResumed(activity);
        }
        if (staticAdHandler != null) {
            staticAdHandler.onActivityResumed(activity);
        }
    }

    /**
     * Counts AdMob unless ads are removed, plus LeadBolt when enabled; with LeadBolt off the
     * result is 1, or 0 after ads are removed.
     */
    private static int countEnabledNetworks() {
        int count = 0;

        if (!adsRemoved) {
            count++;
        }
        if (leadBoltEnabled) {
            count++;
        }

        return count;
    }

    /**
     * Lazily creates the shared AdMob handler so every caller receives the same instance.
     */
    private static SlidingPanel2 getAdMobHandler() {
        if (adMobHandler == null) {
            adMobHandler = new AdMobNetwork();
        }
        return adMobHandler;
    }

    /**
     * Lazily creates the shared LeadBolt handler, which stays unused while LeadBolt is disabled.
     */
    private static SlidingPanel2 getLeadBoltHandler() {
        if (leadBoltHandler == null) {
            leadBoltHandler = new LeadBoltNetwork();
        }
        return leadBoltHandler;
    }

    @Override
    public final void resetFallback() {
        String traceMessage = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
        currentFallbackIndex = 0;
    }

    @Override
    public final void loadNextFallback(View view) {
        // A null view does nothing, and the fallback index is not advanced.
        if (view != null) {
            SlidingPanel2 fallbackNetwork = null;

            String toastMessage = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);

            // Index 1 is AdMob and index 4 is LeadBolt; nothing is chosen past maxFallbackIndex
            currentFallbackIndex++;
            int maxIndex = currentFallbackIndex;

            // Scans from the new index up to 7. After a reset, the index becomes 1 and AdMob is
            // chosen. On the next call, the scan starts at 2, matches nothing while LeadBolt is
            // off, and returns no network.
            while (maxIndex <= maxFallbackIndex) {
                if (!adsRemoved && (maxIndex == 1)) {
                    fallbackNetwork = getAdMobHandler();
                    toastMessage = "chose AdMob, index: " + maxIndex;
                    // Jumping to the maximum makes the increment below end the loop right after a
                    // match.
                    maxIndex = maxFallbackIndex;
                } else if (leadBoltEnabled && (maxIndex == 4)) {
                    fallbackNetwork = getLeadBoltHandler();
                    toastMessage = "chose LeadBolt, index: " + maxIndex;
                    maxIndex = maxFallbackIndex;
                }

                // increment at the end to set up for next iteration
                maxIndex++;
            }

            // Each network gets this manager as host and stays hidden until shown by other code.
            if (fallbackNetwork != null) {
                // Set the 'host' field before loading
                fallbackNetwork.host = this;

                // Do not make the view visible as soon as the load is done
                fallbackNetwork.visible = false;
            }

            if (fallbackNetwork != null) {
                // The old view is replaced in its parent, at the same child index, by the
                // network's inflated layout, and setupView only runs when inflation returned a
                // view.
                View newLayout = ViewReplacer.inflateReplacement(view, fallbackNetwork.getLayoutId());
                if (newLayout != null) {
                    fallbackNetwork.setupView(newLayout);
                }
            }
        }
    }

    /**
     * Returns AdMob or LeadBolt according to where a random draw falls among the cutoffs, or null
     * when no network is enabled or none matches.
     */
    public final SlidingPanel2 chooseAdNetwork() {
        SlidingPanel2 adNetwork = null;

        if (fallbackEnabled) {
            // pick random value for ad network
            Random random = new Random();
            // Draws from 0 to 99 inclusive, so cutoffs summing to 100 cover every draw.
            int randomValue = random.nextInt(100);

            // The enabled networks' percentages must add up to 100
            int numEnabledNetworks = countEnabledNetworks();
            int totalPercentage = 0;

            if (!adsRemoved) {
                totalPercentage += adMobPercentage;
            }


            if (leadBoltEnabled) {
                totalPercentage += leadBoltPercentage;
            }

            // If it isn't 100% and some network is enabled, split 100% among the enabled networks
            if ((totalPercentage != 100) && (numEnabledNetworks > 0)) {
                // Extra % left over from the int division
                int percentageRemainder = (100 % numEnabledNetworks);
                int percentagePerNetwork = 0;

                if (numEnabledNetworks == 1) {
                    percentagePerNetwork = 100;
                } else {
                    percentagePerNetwork = 100/numEnabledNetworks;
                }

                if (!adsRemoved) {
                    // AdMob absorbs the division remainder, and zeroing it stops LeadBolt from
                    // also receiving it.
                    adMobPercentage = percentagePerNetwork + percentageRemainder;

                    // AdMob takes the extra percentage, so nothing is left for the others
                    percentageRemainder = 0;
                }

                if (leadBoltEnabled) {
                    leadBoltPercentage = percentageRemainder + percentagePerNetwork;
                }
            }

            // Recalculate the cutoffs
            if (!percentagesInitialized) {
                int counter = 0;

                // Cutoffs are running totals; with AdMob alone at 100, its cutoff is 100.
                if (!adsRemoved) {
                    counter += adMobPercentage;
                    adMobCutOff = counter;
                }

                if (leadBoltEnabled) {
                    counter += leadBoltPercentage;
                    leadBoltCutOff = counter;
                    counter += leadBoltPercentage;
                }

                String debugMessage = "initAdPercentages mAdMobPercentage: " + adMobPercentage;
                debugMessage = "initAdPercentages mMillennialMediaPercentage: " + millennialMediaPercentage;
                debugMessage = "initAdPercentages mMobPartnerPercentage: " + mobPartnerPercentage;
                debugMessage = "initAdPercentages mAdZerkPercentage: " + adZerkPercentage;
                debugMessage = "initAdPercentages mMedia152Percentage: " + media152Percentage;
                debugMessage = "initAdPercentages mLeadBoltPercentage: " + leadBoltPercentage;
                debugMessage = "initAdPercentages mAdIQuityPercentage: " + adIQuityPercentage;
                debugMessage = "initAdPercentages mAmazonPercentage: " + amazonPercentage;
                debugMessage = "initAdPercentages mSamsungAdHubPercentage: " + samsungAdHubPercentage;
                debugMessage = "initAdPercentages mAppLovinPercentage: " + appLovinPercentage;
                debugMessage = "initAdPercentages mStartAppPercentage: " + startAppPercentage;
                debugMessage = "initAdPercentages mAirpushPercentage: " + airpushPercentage;
                debugMessage = "initAdPercentages mStaticAdPercentage: " + staticAdPercentage;

                debugMessage = "initAdPercentages mAdMobCutOff: " + adMobCutOff;
                debugMessage = "initAdPercentages mMillennialMediaCutOff: " + millennialMediaCutOff;
                debugMessage = "initAdPercentages mMobPartnerCutOff: " + mobPartnerCutOff;
                debugMessage = "initAdPercentages mAdZerkCutOff: " + adZerkCutOff;
                debugMessage = "initAdPercentages mMedia152CutOff: " + media152CutOff;
                debugMessage = "initAdPercentages mLeadBoltCutOff: " + leadBoltCutOff;
                debugMessage = "initAdPercentages mAdIQuityCutOff: " + adIQuityCutOff;
                debugMessage = "initAdPercentages mAmazonCutOff: " + amazonCutOff;
                debugMessage = "initAdPercentages mSamsungAdHubCutOff: " + samsungAdHubCutOff;
                debugMessage = "initAdPercentages mAppLovinCutOff: " + appLovinCutOff;
                debugMessage = "initAdPercentages mStartAppCutOff: " + startAppCutOff;
                debugMessage = "initAdPercentages mAirpushCutOff: " + airpushCutOff;
                debugMessage = "initAdPercentages mStaticAdCutOff: " + staticAdCutOff;
            }

            // set which one
            if (!adsRemoved && randomValue < adMobCutOff) {
                adNetwork = getAdMobHandler();
            } else if (leadBoltEnabled && randomValue < leadBoltCutOff) {
                adNetwork = getLeadBoltHandler();
            }

            // Set the 'host' field before loading
            if (adNetwork != null) {
                adNetwork.host = this;

                // Do not make the view visible as soon as the load is done
                adNetwork.visible = false;

                // A fresh pick restarts the fallback chain, so a later loadNextFallback begins at
                // index 1.
                currentFallbackIndex = 0;
            }
        }

        return adNetwork;
    }
}
