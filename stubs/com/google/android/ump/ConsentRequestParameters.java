/*
 * Stand-in for UMP's consent request parameters (UMP is not served): the app sets none.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {

  private ConsentRequestParameters() {}

  public static final class Builder {
    public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
  }
}
