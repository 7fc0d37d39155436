/*
 * Stand-in for UMP's entry point (UMP is not served; no form is ever drawn). It keeps one consent
 * information per app. A form is shown only when its status asks for one, which this stand-in
 * never does, so each form call tells its listener at once that it was dismissed without error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

  public interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError error);
  }

  private static ConsentInformation info;

  private UserMessagingPlatform() {}

  public static synchronized ConsentInformation getConsentInformation(Context context) {
    Context app = context.getApplicationContext();
    if (info == null || info.app != app) info = new ConsentInformation(app);
    return info;
  }

  public static void loadAndShowConsentFormIfRequired(Activity activity,
      OnConsentFormDismissedListener listener) {
    listener.onConsentFormDismissed(null);
  }

  public static void showPrivacyOptionsForm(Activity activity,
      OnConsentFormDismissedListener listener) {
    listener.onConsentFormDismissed(null);
  }
}
