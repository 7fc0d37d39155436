/*
 * Stand-in for the ads SDK's load error (the SDK is not served): a numeric code.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
  public static final int INVALID_REQUEST = 1;
  public static final int NOT_INITIALIZED = 8;

  private final int code;

  public LoadAdError(int code) { this.code = code; }

  public int getCode() { return code; }
}
