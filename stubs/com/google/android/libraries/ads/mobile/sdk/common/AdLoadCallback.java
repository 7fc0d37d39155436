/*
 * Stand-in for the ads SDK's load callback (the SDK is not served): told the loaded ad or the
 * reason it failed.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
  void onAdLoaded(T ad);

  void onAdFailedToLoad(LoadAdError error);
}
