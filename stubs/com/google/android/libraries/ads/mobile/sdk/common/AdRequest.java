/*
 * Stand-in for the ads SDK's ad request (the SDK is not served): it carries the ad unit id.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class AdRequest {
  private final String adUnitId;

  private AdRequest(String adUnitId) { this.adUnitId = adUnitId; }

  public String getAdUnitId() { return adUnitId; }

  public static final class Builder {
    private final String adUnitId;

    public Builder(String adUnitId) { this.adUnitId = adUnitId; }

    public AdRequest build() { return new AdRequest(adUnitId); }
  }
}
