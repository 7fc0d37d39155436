/*
 * Stand-in for the ads SDK's request configuration (the SDK is not served): it holds the maximum
 * ad content rating.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class RequestConfiguration {
  private final String maxAdContentRating;

  private RequestConfiguration(String maxAdContentRating) {
    this.maxAdContentRating = maxAdContentRating;
  }

  public String getMaxAdContentRating() { return maxAdContentRating; }

  public static final class MaxAdContentRating {
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";

    private MaxAdContentRating() {}
  }

  public static final class Builder {
    private String maxAdContentRating;

    public Builder setMaxAdContentRating(String rating) {
      maxAdContentRating = rating;
      return this;
    }

    public RequestConfiguration build() { return new RequestConfiguration(maxAdContentRating); }
  }
}
