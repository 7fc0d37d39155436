/*
 * Stand-in for UMP's consent information (UMP is not served; no consent server is reached). Until
 * an update runs the status is unknown and no ads may be requested; an update finds that no
 * consent is required here, as for a user outside a consent region.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class ConsentInformation {

  /** Consent status values. */
  public static final class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private ConsentStatus() {}
  }

  public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

  final Context app;
  private int status = ConsentStatus.UNKNOWN;
  private PrivacyOptionsRequirementStatus privacy = PrivacyOptionsRequirementStatus.UNKNOWN;

  ConsentInformation(Context app) { this.app = app; }

  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
    status = ConsentStatus.NOT_REQUIRED;
    privacy = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    success.onConsentInfoUpdateSuccess();
  }

  public boolean canRequestAds() {
    return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
  }

  public int getConsentStatus() { return status; }

  public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return privacy; }
}
