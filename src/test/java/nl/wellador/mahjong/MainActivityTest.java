package nl.wellador.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  static WebView webOf(MainActivity a) {
    return (WebView) ((FrameLayout) ((FrameLayout) a.findViewById(android.R.id.content))
        .getChildAt(0)).getChildAt(0);
  }

  /** Plays the page: calls the Android bridge method, returns what it answers. */
  static Object call(MainActivity a, String name, Object... args) throws Exception {
    Object bridge = Shadows.shadowOf(webOf(a)).getJavascriptInterface("Android");
    webOf(a).evaluateJavascript("", null); // so that awaitScript sees only what this call sends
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
    call(a, "adConsent");
    assertTrue(awaitScript(a, "consent").contains("window.adEvent(\"{\\\"type\\\":\\\"consent\\\",\\\"can\\\":true"));
    call(a, "adLoad", "ca-app-pub-1/2");
    assertTrue(awaitScript(a, "loaded").contains("loaded"));
    call(a, "adShow");
    assertTrue(awaitScript(a, "closed").contains("closed"));
    call(a, "adShow");
    assertTrue(awaitScript(a, "none").contains("none"));
    call(a, "adPrivacy");
    assertTrue(awaitScript(a, "consent").contains("consent"));
  }

  @Test
  public void googleSignInAnswersNoneTokenAndNoClientId() throws Exception {
    MainActivity a = start();
    call(a, "googleSignIn", "", "offer");
    assertTrue(awaitScript(a, "error").contains("no client id"));
    call(a, "googleSignIn", "web-client", "offer");
    assertTrue(awaitScript(a, "none").contains("window.googleEvent"));
    Shadows.shadowOf(AccountManager.get(a)).addAccount(new Account("ann@example.com", "com.google"));
    call(a, "googleSignIn", "web-client", "offer");
    assertTrue(awaitScript(a, "token").contains("\\\"token\\\":\\\"ey"));
    call(a, "googleSignIn", "web-client", "button");
    String js = awaitScript(a, "token");
    assertTrue(js, js.contains("\\\"token\\\":\\\"ey"));
  }

  @Test
  public void startLoadsTheGamePage() {
    MainActivity a = start();
    assertEquals("file:///android_asset/www/index.html",
        Shadows.shadowOf(webOf(a)).getLastLoadedUrl());
    assertEquals("Mahjong", a.getString(R.string.app_name));
  }
}
