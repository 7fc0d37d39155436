/*
 * Stand-in for the ads SDK's interstitial ad (the SDK is not served; no ad server is reached).
 * load gives an ad for a well-formed unit id once MobileAds is initialized and fails otherwise;
 * show tells showed and then dismissed the first time, and fails when the ad is shown again.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class InterstitialAd {
  private InterstitialAdEventCallback callback;
  private boolean shown;

  private InterstitialAd() {}

  public static void load(AdRequest request, AdLoadCallback<InterstitialAd> cb) {
    String unit = request.getAdUnitId();
    if (!MobileAds.isInitialized()) {
      cb.onAdFailedToLoad(new LoadAdError(LoadAdError.NOT_INITIALIZED));
    } else if (unit == null || !unit.matches("ca-app-pub-\\d+/\\d+")) {
      cb.onAdFailedToLoad(new LoadAdError(LoadAdError.INVALID_REQUEST));
    } else {
      cb.onAdLoaded(new InterstitialAd());
    }
  }

  public void setAdEventCallback(InterstitialAdEventCallback cb) { callback = cb; }

  public void show(Activity activity) {
    if (callback == null) return;
    if (shown) {
      callback.onAdFailedToShowFullScreenContent(
          new FullScreenContentError(FullScreenContentError.AD_REUSED));
      return;
    }
    shown = true;
    callback.onAdShowedFullScreenContent();
    callback.onAdDismissedFullScreenContent();
  }
}
