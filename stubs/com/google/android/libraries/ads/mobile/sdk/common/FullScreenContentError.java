/*
 * Stand-in for the ads SDK's show error (the SDK is not served): a numeric code.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {
  public static final int AD_REUSED = 1;

  private final int code;

  public FullScreenContentError(int code) { this.code = code; }

  public int getCode() { return code; }
}
