/*
 * Picks the ad unit for a request by drawing a random value from 0 to 99 and comparing it with
 * cumulative cutoffs. Only AdMob is counted, so each call forces its share to 100 and its cutoff
 * to 100. Every draw therefore lands below the cutoff, and the one cached AdMob unit is returned
 * with visible set. All state is static and shared by every caller. The other providers' shares
 * and cutoffs keep their initial -1.
 */
package com.mivorio.dev232445.app329753;

import java.util.Random;

public final class AdPercentages {
    // Ad providers, Percentages
    private static int tapgagePercentage = -1;
    private static int mobPartnerPercentage = -1;
    private static int appBrainPercentage = -1;
    /**
     * Starts at -1; the first pickAd call replaces it with 100.
     */
    private static int adMobPercentage = -1;
    private static int amazonPercentage = -1;
    private static int samsungAdHubPercentage = -1;
    private static int appLovinPercentage = -1;
    private static int startAppPercentage = -1;
    private static int airpushPercentage = -1;
    private static int millennialMediaPercentage = -1;
    private static int mobileCorePercentage = -1;

    // Ad providers, CutOffs
    private static int tapgageCutOff = -1;
    private static int mobPartnerCutOff = -1;
    private static int appBrainCutOff = -1;
    private static int adMobCutOff = -1;
    private static int amazonCutOff = -1;
    private static int samsungAdHubCutOff = -1;
    private static int appLovinCutOff = -1;
    private static int startAppCutOff = -1;
    private static int airpushCutOff = -1;
    private static int millennialMediaCutOff = -1;
    private static int mobileCoreCutOff = -1;

    private static MillennialMediaNetwork millennialMediaNetwork;
    private static StartAppNetwork startAppNetwork;
    private static AmazonNetwork amazonNetwork;
    /**
     * Created on the first pick and reused by every later call, so all callers share one AdMob
     * unit.
     */
    private static AdMobNetwork adMobUnit;
    /**
     * This class never sets the flag to true, so the cutoff block in pickAd runs on every call.
     */
    private static boolean percentagesInitialized = false;

    /**
     * Returns the unit whose cutoff range contains the random draw, after marking it visible.
     */
    public static SlidingPanel2 pickAd() {
        SlidingPanel2 adUnit = null;

        // pick random value for ad network
        Random random = new Random();
        // nextInt(100) yields 0 to 99 inclusive, so a cutoff of 100 covers every possible draw.
        int randomValue = random.nextInt(100);

        // AdMob is the only network used here, so it gets the full 100%
        int totalPercentage = 0;

        totalPercentage += adMobPercentage;

        // With AdMob as the only share counted, any total other than 100 becomes 100; the initial
        // -1 becomes 100 on the first call.
        if (totalPercentage != 100) {
            adMobPercentage = 100;
        }

        // Recalculate the cutoffs
        if (!percentagesInitialized) {
            int counter = 0;


            // Cutoffs are running totals: AdMob owns draws from 0 up to, but not including, its
            // cutoff, here 100.
            counter += adMobPercentage;
            adMobCutOff = counter;
            counter += adMobPercentage;

            {
                String debugMessage = "initAdPercentages mTapgagePercentage: " + tapgagePercentage;
                debugMessage = "initAdPercentages mMobPartnerPercentage: " + mobPartnerPercentage;
                debugMessage = "initAdPercentages mAppBrainPercentage: " + appBrainPercentage;
                debugMessage = "initAdPercentages mAdMobPercentage: " + adMobPercentage;
                debugMessage = "initAdPercentages mAmazonPercentage: " + amazonPercentage;
                debugMessage = "initAdPercentages mSamsungAdHubPercentage: " + samsungAdHubPercentage;
                debugMessage = "initAdPercentages mAppLovinPercentage: " + appLovinPercentage;
                debugMessage = "initAdPercentages mStartAppPercentage: " + startAppPercentage;
                debugMessage = "initAdPercentages mAirpushPercentage: " + airpushPercentage;
                debugMessage = "initAdPercentages mMillennialMediaPercentage: " + millennialMediaPercentage;
                debugMessage = "initAdPercentages mMobileCorePercentage: " + mobileCorePercentage;

                debugMessage = "initAdPercentages mTapgageCutOff: " + tapgageCutOff;
                debugMessage = "initAdPercentages mMobPartnerCutOff: " + mobPartnerCutOff;
                debugMessage = "initAdPercentages mAppBrainCutOff: " + appBrainCutOff;
                debugMessage = "initAdPercentages mAdMobCutOff: " + adMobCutOff;
                debugMessage = "initAdPercentages mAmazonOff: " + amazonCutOff;
                debugMessage = "initAdPercentages mSamsungAdHubOff: " + samsungAdHubCutOff;
                debugMessage = "initAdPercentages mAppLovinHubOff: " + appLovinCutOff;
                debugMessage = "initAdPercentages mStartAppCutOff: " + startAppCutOff;
                debugMessage = "initAdPercentages mAirpushCutOff: " + airpushCutOff;
                debugMessage = "initAdPercentages mMillennialMediaCutOff: " + millennialMediaCutOff;
                debugMessage = "initAdPercentages mMobileCoreCutOff: " + mobileCoreCutOff;
            }
        }

        {
            String debugMessage = "nRandomValue - " + randomValue;
            debugMessage = "mSamsungAdHubCutOff - " + samsungAdHubCutOff;
        }

        // set which one
        if (randomValue < adMobCutOff) {
            if (adMobUnit == null) {
                adMobUnit = new AdMobNetwork("ca-app-pub-0000000000000000/0000000000");
            }
            adUnit = adMobUnit;
        }

        if (adUnit != null) {
            // Unlike the fallback manager, which clears this flag, the picked unit is marked
            // visible.
            adUnit.visible = true;
        }

        return adUnit;
    }

    static void releaseAll() {
    }

    static void releaseBannerAndInterstitial() {
        if (amazonNetwork != null) {
            AmazonNetwork adNetworkHandler = amazonNetwork;
        }
        if (millennialMediaNetwork != null) {
            MillennialMediaNetwork adNetworkHandler = millennialMediaNetwork;
        }
    }

    static void releaseStartApp() {
        if (AdPercentages.startAppNetwork != null) {
            StartAppNetwork adNetworkHandler = AdPercentages.startAppNetwork;
        }
    }

    static void releaseInterstitial() {
    }

    static void releaseBanner() {
        if (millennialMediaNetwork != null) {
            MillennialMediaNetwork adNetworkHandler = millennialMediaNetwork;
        }
    }

    static void releaseAds() {
        if (amazonNetwork != null) {
            AmazonNetwork adNetworkHandler = amazonNetwork;
        }

        if (startAppNetwork != null) {
            StartAppNetwork adNetworkHandler = startAppNetwork;
        }
    }
}
