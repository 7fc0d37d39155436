/*
 * Runs an interstitial ad flow for the WebView page: consent is refreshed first, the ads SDK is
 * initialized on a worker thread once consent allows requests, and then one ad is loaded, cached
 * and shown once. The flags started, starting and loading and the cached ad are volatile because
 * the init thread and SDK callbacks write them while UI-thread calls read them. No method returns
 * a result. Each outcome reaches the page only as a JSON event.
 */
package nl.wellador.mahjong;

import android.app.Activity;
import android.webkit.WebView;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONObject;

// Fetches the interstitial and shows it on request.
// JS only calls and gets an event back; it never touches ad logic. Every outcome is
// pushed to JS as window.adEvent({type:...}):
//   askConsent() -> consent, load() -> loaded|loadFail, show() -> shown|none/closed/showFail
class AdsBridge {
  private final Activity act;
  private final WebView web;
  private final ConsentInformation consent;

  /**
   * started is set only after MobileAds.initialize returns on the worker thread. starting blocks a
   * second init thread while the first is still running.
   */
  private volatile boolean started, starting, loading;
  /**
   * Holds at most one loaded ad. show() clears it, so each ad is displayed only once.
   */
  private volatile InterstitialAd ad;
  // The active interstitial unit. Defaults to Google's public TEST unit;
  // load() switches to a well-formed unit id that JS passes in.
  private volatile String unit = BuildConfig.ADMOB_INTERSTITIAL;

  AdsBridge(Activity a, WebView v) {
    act = a;
    web = v;
    consent = UserMessagingPlatform.getConsentInformation(a);
  }

  // Refresh the consent decision; the form is only shown when it is required.
  void askConsent() {
    ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
    // Both paths end in afterConsent: the success path after the consent form (if one was needed)
    // closes, and the failure path right away. So the page gets a consent event even when the
    // update fails.
    consent.requestConsentInfoUpdate(act, params,
        () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(act, (e) -> afterConsent()),
        (e) -> afterConsent());
  }

  private void afterConsent() {
    boolean can = consent.canRequestAds();
    // Reports whether a privacy-options form is required, which is the form privacy() opens.
    boolean privacyReq = consent.getPrivacyOptionsRequirementStatus()
        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    try {
      send(new JSONObject().put("type", "consent").put("can", can).put("privacy", privacyReq)
          .put("status", consent.getConsentStatus()));
    } catch (Exception ignored) {}
    // The SDK is initialized only after consent permits requests.
    if (can) start();
  }

  // Let the user revisit/change their consent.
  void privacy() {
    UserMessagingPlatform.showPrivacyOptionsForm(act, (e) -> afterConsent());
  }

  private void start() {
    // Returns early once the SDK is up or while init is in flight, so repeated consent or load
    // calls do not start another initialization.
    if (started || starting) return;
    starting = true;
    new Thread(() -> {
      // Pin the maximum ad content rating to PG.
      RequestConfiguration rc = new RequestConfiguration.Builder()
          .setMaxAdContentRating(RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_PG)
          .build();
      InitializationConfig cfg = new InitializationConfig.Builder(BuildConfig.ADMOB_APP_ID)
          .setRequestConfiguration(rc).build();
      // The status callback is ignored. started becomes true as soon as this call returns.
      MobileAds.initialize(act, cfg, (status) -> {});
      started = true;
      starting = false;
    }).start();
  }

  void load(String customUnit) {
    // Only accept a well-formed unit id; anything else keeps the current unit.
    if (customUnit != null && customUnit.matches("ca-app-pub-\\d+/\\d+")) unit = customUnit;
    if (!consent.canRequestAds()) {
      try { send(new JSONObject().put("type", "loadFail").put("code", "consent")); } catch (Exception ignored) {}
      return;
    }
    // Each retry passes null, so the unit chosen above persists, and the consent check runs again.
    // This repeats every 3 s until started is true.
    if (!started) {
      // SDK still coming up: kick off init and retry shortly.
      start();
      act.getWindow().getDecorView().postDelayed(() -> load(null), 3000);
      return;
    }
    // An ad that is already cached is reported at once without a new request.
    if (ad != null) { sendType("loaded"); return; }
    // While a request is pending, extra calls send nothing. The pending callback sends the single
    // loaded or loadFail event.
    if (loading) return;
    loading = true;
    AdRequest req = new AdRequest.Builder(unit).build();
    InterstitialAd.load(req, new AdLoadCallback<InterstitialAd>() {
      @Override public void onAdLoaded(InterstitialAd a) {
        loading = false; ad = a; sendType("loaded");
      }
      @Override public void onAdFailedToLoad(LoadAdError e) {
        loading = false; ad = null;
        try { send(new JSONObject().put("type", "loadFail").put("code", String.valueOf(e.getCode()))); } catch (Exception ignored) {}
      }
    });
  }

  void show() {
    InterstitialAd a = ad;
    if (a == null) { sendType("none"); return; }
    // Cleared before showing, so a second show() during display reports none.
    ad = null; // single-use
    a.setAdEventCallback(new InterstitialAdEventCallback() {
      @Override public void onAdShowedFullScreenContent() { sendType("shown"); }
      @Override public void onAdDismissedFullScreenContent() { sendType("closed"); }
      @Override public void onAdFailedToShowFullScreenContent(FullScreenContentError e) {
        try { send(new JSONObject().put("type", "showFail").put("code", String.valueOf(e.getCode()))); } catch (Exception ignored) {}
      }
    });
    a.show(act);
  }

  private void sendType(String type) {
    try { send(new JSONObject().put("type", type)); } catch (Exception ignored) {}
  }

  private void send(JSONObject o) {
    // JSONObject.quote turns the JSON text into a JS string literal, so window.adEvent receives a
    // string to parse, not an object. The && guard skips the call if the page defines no handler.
    String js = "window.adEvent && window.adEvent(" + JSONObject.quote(o.toString()) + ")";
    // evaluateJavascript must run on the UI thread, but send is reached from SDK callbacks.
    act.runOnUiThread(() -> web.evaluateJavascript(js, null));
  }
}
