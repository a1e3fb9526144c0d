/* Stand-in for the mobile ads SDK's native ad (see AdLoader): a placeholder with a headline. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        // Fixed text, where the SDK returns the served ad's headline.
        return "Реклама";
    }
}
