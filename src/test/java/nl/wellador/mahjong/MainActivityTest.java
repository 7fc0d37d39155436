/*
 * Robolectric tests that drive MainActivity through its WebView the way the game page would. The
 * call helper finds the object registered as the "Android" JavaScript interface and invokes its
 * methods by reflection. awaitScript then idles the main looper until the last script the activity
 * evaluated back into the page contains an expected marker. Each test builds a fresh activity with
 * start or an ActivityController, so only the static fields of ShadowBillingClientImpl carry state
 * from one test to the next.
 */
package nl.wellador.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.window.WindowOnBackInvokedDispatcher;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import shadows.ShadowBillingClientImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The layout must be the content view holding a FrameLayout whose first child is the WebView;
   * any other layout fails here with ClassCastException.
   */
  static WebView webOf(MainActivity a) {
    return (WebView) ((FrameLayout) ((FrameLayout) a.findViewById(android.R.id.content))
        .getChildAt(0)).getChildAt(0);
  }

  /** Plays the page: calls the Android bridge method, returns what it answers. */
  static Object call(MainActivity a, String name, Object... args) throws Exception {
    Object bridge = Shadows.shadowOf(webOf(a)).getJavascriptInterface("Android");
    webOf(a).evaluateJavascript("", null); // so that awaitScript sees only what this call sends
    // The first public method with the same name and argument count is used, so same-count
    // overloads are not told apart. Boxed arguments such as 50L are unboxed by invoke for
    // primitive parameters.
    for (Method m : bridge.getClass().getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == args.length) {
        return m.invoke(bridge, args);
      }
    }
    throw new NoSuchMethodException(name);
  }

  /** Lets the main looper and worker threads run until the last script sent contains want. */
  static String awaitScript(MainActivity a, String want) throws InterruptedException {
    ShadowWebView w = Shadows.shadowOf(webOf(a));
    // There are up to 100 rounds, each running main-looper tasks due within 3 s of Robolectric
    // time and then sleeping 50 ms of real time for worker threads. On timeout it returns the last
    // script unmatched, so the caller's assertion reports what actually arrived.
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      String js = w.getLastEvaluatedJavascript();
      if (js != null && js.contains(want)) return js;
      Thread.sleep(50);
    }
    return w.getLastEvaluatedJavascript();
  }

  static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void adsConsentLoadShowAndPrivacyReachThePage() throws Exception {
    MainActivity a = start();
    call(a, "adLoad", "ca-app-pub-1/2"); // consent not yet asked: no request may be made
    assertTrue(awaitScript(a, "loadFail").contains("loadFail"));
    call(a, "adConsent");
    // The event JSON sits inside a string literal in the script, so each quote appears as \"
    // there; in Java source that is written \\\".
    assertTrue(awaitScript(a, "consent").contains("window.adEvent(\"{\\\"type\\\":\\\"consent\\\",\\\"can\\\":true"));
    call(a, "adLoad", "ca-app-pub-1/2");
    assertTrue(awaitScript(a, "loaded").contains("loaded"));
    call(a, "adShow");
    assertTrue(awaitScript(a, "closed").contains("closed"));
    call(a, "adShow");
    assertTrue(awaitScript(a, "none").contains("none")); // each ad shows once
    call(a, "adLoad", "not a unit"); // ignored: the unit chosen above stays
    assertTrue(awaitScript(a, "loaded").contains("loaded"));
    call(a, "adPrivacy");
    assertTrue(awaitScript(a, "consent").contains("consent"));
  }

  @Test
  public void googleSignInAnswersNoneTokenAndNoClientId() throws Exception {
    MainActivity a = start();
    // An empty client id is answered with an error event.
    call(a, "googleSignIn", "", "offer");
    assertTrue(awaitScript(a, "error").contains("no client id"));
    call(a, "googleSignIn", "web-client", "offer");
    // With no Google account on the device the credential service reports no credential, which the
    // page receives as a none event.
    assertTrue(awaitScript(a, "none").contains("window.googleEvent"));
    Shadows.shadowOf(AccountManager.get(a)).addAccount(new Account("ann@example.com", "com.google"));
    call(a, "googleSignIn", "web-client", "offer");
    // The token is a JWT whose header is JSON; URL-safe Base64 of text starting with {" starts
    // with ey.
    assertTrue(awaitScript(a, "token").contains("\\\"token\\\":\\\"ey"));
    // The "button" mode must also end in a token, just as "offer" does.
    call(a, "googleSignIn", "web-client", "button");
    String js = awaitScript(a, "token");
    assertTrue(js, js.contains("\\\"token\\\":\\\"ey"));
  }

  @Test
  public void startLoadsTheGamePageAndRestoresItOnRecreation() {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity a = c.get();
    WebView web = webOf(a);
    assertEquals("file:///android_asset/www/index.html",
        Shadows.shadowOf(web).getLastLoadedUrl());
    assertEquals("Mahjong", a.getString(R.string.app_name));
    assertTrue(web.getSettings().getJavaScriptEnabled());
    assertTrue((a.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    WebView again = webOf(c.recreate().get());
    assertNull(Shadows.shadowOf(again).getLastLoadedUrl()); // restored, not loaded again
  }

  @Test
  public void fileLinksStayAndOtherSchemesGoToAnotherApp() {
    MainActivity a = start();
    WebViewClient client = Shadows.shadowOf(webOf(a)).getWebViewClient();
    // false lets the WebView load the file URL itself, and no activity is started.
    assertFalse(client.shouldOverrideUrlLoading(webOf(a), request("file:///android_asset/www/x.html")));
    assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    // true means the activity handled the link by starting an ACTION_VIEW intent with the same
    // URL.
    assertTrue(client.shouldOverrideUrlLoading(webOf(a), request("https://example.com/help")));
    Intent i = Shadows.shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, i.getAction());
    assertEquals("https://example.com/help", i.getDataString());
  }

  /**
   * The proxy answers only getUrl and returns null for every other method. A method with a
   * primitive result, such as isForMainFrame, would therefore throw NullPointerException, so the
   * client may only read the URL.
   */
  static WebResourceRequest request(String url) {
    return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class},
        (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
  }

  @Test
  public void backAsksThePageAndGoesToTheBackgroundUnlessItSaysYes() {
    MainActivity a = start();
    // The back press evaluates window.handleBack() and waits for its callback before deciding
    // anything.
    a.onBackPressed();
    ShadowWebView w = Shadows.shadowOf(webOf(a));
    assertTrue(w.getLastEvaluatedJavascript().contains("window.handleBack()"));
    // WebView callbacks receive JSON-encoded values, hence the quotes around yes; yes means the
    // page consumed the back press.
    w.getLastEvaluatedJavascriptCallback().onReceiveValue("\"yes\"");
    assertFalse(Shadows.shadowOf(a).isTaskMovedToBack());
    ((WindowOnBackInvokedDispatcher) a.getWindow().getDecorView().getViewRootImpl()
        .getOnBackInvokedDispatcher()).getTopCallback().onBackInvoked();
    // The second press comes through the platform's back dispatcher rather than onBackPressed;
    // answering "no" moves the task to the background.
    w.getLastEvaluatedJavascriptCallback().onReceiveValue("\"no\"");
    assertTrue(Shadows.shadowOf(a).isTaskMovedToBack());
  }

  @Test
  public void passBuyBeforeConnectIsNotReady() throws Exception {
    MainActivity a = start();
    // The billing client is not ready yet, so the error event is sent synchronously and is read
    // without waiting.
    call(a, "passBuy", "abc-12", "acct");
    assertTrue(Shadows.shadowOf(webOf(a)).getLastEvaluatedJavascript().contains(
        "{\\\"type\\\":\\\"error\\\",\\\"code\\\":-100,\\\"msg\\\":\\\"not ready\\\"}"));
    assertTrue(awaitScript(a, "info").contains("\\\"ready\\\":true")); // it connects, so a retry can succeed
  }

  @Test
  public void passConnectBuyAndOwnedGoThroughTheStore() throws Exception {
    MainActivity a = start();
    call(a, "passConnect");
    // The prices come from the store table in ShadowBillingClientImpl: familiepas at € 9,99 and
    // reclamevrij at € 4,99.
    assertTrue(awaitScript(a, "info").contains("{\\\"type\\\":\\\"info\\\",\\\"ready\\\":true,"
        + "\\\"price\\\":\\\"€ 9,99\\\",\\\"soloReady\\\":true,\\\"soloPrice\\\":\\\"€ 4,99\\\"}"));
    call(a, "passBuy", "abc-12", "a b"); // the account id breaks the pattern and is dropped
    // This runs anything posted to the main thread before lastFlow is read.
    ShadowLooper.idleMainLooper();
    BillingFlowParams flow = ShadowBillingClientImpl.lastFlow;
    assertEquals("familiepas", ((BillingFlowParams.ProductDetailsParams) flow.zzk().get(0)).zza().getProductId());
    // zzf carries the first id and zze the account id; the malformed account id arrives as null.
    assertEquals(Arrays.asList("abc-12", null), Arrays.asList(flow.zzf(), flow.zze()));
    // A 41-character first id is dropped, while acct_1 passes through, as the next assertion
    // shows.
    call(a, "passBuySolo", "x".repeat(41), "acct_1");
    ShadowLooper.idleMainLooper();
    flow = ShadowBillingClientImpl.lastFlow;
    assertEquals("reclamevrij", ((BillingFlowParams.ProductDetailsParams) flow.zzk().get(0)).zza().getProductId());
    assertEquals(Arrays.asList(null, "acct_1"), Arrays.asList(flow.zzf(), flow.zze()));
    assertEquals("", Shadows.shadowOf(webOf(a)).getLastEvaluatedJavascript()); // no error event
    call(a, "passOwned");
    // held is static and is cleared nowhere here, so the empty list relies on no earlier test in
    // the same run having added purchases.
    assertTrue(awaitScript(a, "owned").contains("{\\\"type\\\":\\\"owned\\\",\\\"list\\\":[]}"));
    ShadowBillingClientImpl.held.add(new Purchase("{\"productId\":\"reclamevrij\",\"purchaseToken\":\"t4\","
        + "\"purchaseState\":1,\"acknowledged\":true}", "sig"));
    ShadowBillingClientImpl.held.add(new Purchase("{\"productId\":\"other\",\"purchaseToken\":\"t5\"}", "sig"));
    call(a, "passOwned"); // paid here by the test alone; an unknown product is left out
    assertTrue(awaitScript(a, "t4").contains("\\\"list\\\":[{\\\"product\\\":\\\"reclamevrij\\\",\\\"token\\\":"
        + "\\\"t4\\\",\\\"state\\\":\\\"paid\\\",\\\"acked\\\":true,\\\"cid\\\":\\\"\\\"}]}"));
  }

  /**
   * The debug message encodes the code, so the page's msg can be checked: ERROR is 6, which gives
   * "m6".
   */
  static BillingResult result(int code) {
    return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("m" + code).build();
  }

  @Test
  public void purchaseResultsMapToBoughtCancelAndError() throws Exception {
    MainActivity a = start();
    // The private pass field is read by reflection so that purchase updates can be fed straight to
    // its listener, bypassing the store.
    Field f = MainActivity.class.getDeclaredField("pass");
    f.setAccessible(true);
    PassBilling pass = (PassBilling) f.get(a);
    ShadowWebView w = Shadows.shadowOf(webOf(a));
    pass.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(new Purchase(
        "{\"productId\":\"familiepas\",\"purchaseToken\":\"t1\",\"purchaseState\":1,"
            + "\"obfuscatedProfileId\":\"abc-12\"}", "sig")));
    assertTrue(w.getLastEvaluatedJavascript(), w.getLastEvaluatedJavascript().contains(
        "{\\\"type\\\":\\\"bought\\\",\\\"product\\\":\\\"familiepas\\\",\\\"token\\\":\\\"t1\\\","
            + "\\\"state\\\":\\\"paid\\\",\\\"cid\\\":\\\"abc-12\\\"}"));
    // Both ids: the main product wins; a purchase state other than purchased is pending; an
    // unknown product sends nothing.
    pass.onPurchasesUpdated(result(BillingResponseCode.OK), Arrays.asList(
        new Purchase("{\"productIds\":[\"reclamevrij\",\"familiepas\"],\"purchaseToken\":\"t2\","
            + "\"purchaseState\":4}", "sig"),
        new Purchase("{\"productId\":\"other\",\"purchaseToken\":\"t3\"}", "sig")));
    assertTrue(w.getLastEvaluatedJavascript(), w.getLastEvaluatedJavascript().contains(
        "\\\"product\\\":\\\"familiepas\\\",\\\"token\\\":\\\"t2\\\",\\\"state\\\":\\\"pending\\\",\\\"cid\\\":\\\"\\\"}"));
    // A user cancel carries no purchases and yields only a cancel event.
    pass.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
    assertTrue(w.getLastEvaluatedJavascript().contains("{\\\"type\\\":\\\"cancel\\\"}"));
    pass.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
    assertTrue(w.getLastEvaluatedJavascript().contains(
        "{\\\"type\\\":\\\"error\\\",\\\"code\\\":6,\\\"msg\\\":\\\"m6\\\"}"));
  }

  @Test
  public void vibrateIsClampedTo1Through400Ms() throws Exception {
    MainActivity a = start();
    Vibrator v = a.getSystemService(Vibrator.class);
    Shadows.shadowOf(v).setHasVibrator(true);
    // The bridge is handed a Long; the vibrator shadow records the duration in milliseconds.
    call(a, "vibrate", 50L);
    assertEquals(50, Shadows.shadowOf(v).getMilliseconds());
    // 1000 ms is above the limit and is clamped down to 400.
    call(a, "vibrate", 1000L);
    assertEquals(400, Shadows.shadowOf(v).getMilliseconds());
    // 0 ms is below the limit and is raised to 1.
    call(a, "vibrate", 0L);
    assertEquals(1, Shadows.shadowOf(v).getMilliseconds());
  }

  @Test
  public void adTestIsFalseOnThisReleaseBuild() throws Exception {
    // The bridge answers a boxed Boolean, so it is compared with false as an object.
    assertEquals(false, call(start(), "adTest"));
  }

  @Test
  public void lifecyclePausesResumesPadsByInsetsAndDestroys() {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    WebView web = webOf(c.get());
    View root = (View) web.getParent();
    // The system-bar insets are left 1, top 2, right 3 and bottom 4; only the top and bottom are
    // checked as padding on the WebView's parent.
    root.dispatchApplyWindowInsets(new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
    assertEquals(2, root.getPaddingTop());
    assertEquals(4, root.getPaddingBottom());
    c.pause();
    assertTrue(Shadows.shadowOf(web).wasOnPauseCalled());
    // Pausing first and then resuming proves both WebView callbacks; destroy must reach
    // WebView.destroy.
    c.resume().pause().stop().destroy();
    assertTrue(Shadows.shadowOf(web).wasOnResumeCalled());
    assertTrue(Shadows.shadowOf(web).wasDestroyCalled());
  }
}
