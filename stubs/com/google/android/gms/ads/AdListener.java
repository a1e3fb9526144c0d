/* Stand-in for the mobile ads SDK's listener (see AdLoader); the stand-in never fails to load. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
