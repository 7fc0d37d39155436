/*
 * Stand-in for the next-gen Google Mobile Ads SDK entry point, which no registry serves. It only
 * records that initialize ran, so that ads can be loaded afterwards; no ad service is contacted.
 */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;

public final class MobileAds {

  /** Told once initialization has finished; true when the SDK is ready. */
  public interface InitializationListener {
    void onInitializationComplete(boolean ready);
  }

  private static volatile boolean initialized;

  private MobileAds() {}

  public static void initialize(Context context, InitializationConfig config,
      InitializationListener listener) {
    initialized = config.getApplicationId() != null && !config.getApplicationId().isEmpty();
    listener.onInitializationComplete(initialized);
  }

  public static boolean isInitialized() { return initialized; }
}
