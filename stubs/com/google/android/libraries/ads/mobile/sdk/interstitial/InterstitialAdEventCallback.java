/*
 * Stand-in for the ads SDK's interstitial event callback (the SDK is not served).
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

public interface InterstitialAdEventCallback {
  void onAdShowedFullScreenContent();

  void onAdDismissedFullScreenContent();

  void onAdFailedToShowFullScreenContent(FullScreenContentError error);
}
