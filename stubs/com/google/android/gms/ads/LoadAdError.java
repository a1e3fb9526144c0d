/* Stand-in for the mobile ads SDK's load error (see AdLoader). */
package com.google.android.gms.ads;

/**
 * Carries none of the SDK error's code or message.
 */
public class LoadAdError {
}
