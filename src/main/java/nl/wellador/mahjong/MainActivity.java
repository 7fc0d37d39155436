/*
 * Hosts the game as a bundled HTML page in a full-screen WebView and exposes native features to it
 * through a JavaScript interface named Android. onCreate configures the WebView and wires up
 * billing, sign-in and test tooling. It then either restores saved WebView state or loads the
 * index page. Bridge methods arrive on a WebView-owned thread and switch to the UI thread before
 * using the helpers. The ads helper is created on first use. The legacy back key and the Android
 * 13+ back dispatcher both go through askGameAboutBack, which lets the page decide whether to
 * consume back.
 */
package nl.wellador.mahjong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

// Wrapper: full-screen WebView + event-driven back + state restore + native bridges.

public class MainActivity extends Activity {

  private WebView web;
  private PassBilling pass;
  private GoogleLogin google;
  /**
   * Created through adsBridge() only when the page first asks for ads, so the consent lookup is
   * skipped for players who never request ads.
   */
  private AdsBridge ads; // created lazily

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keep the screen on while the game is in front.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    web = new WebView(this);
    // Give the WebView a dark background so no white flash shows before the page paints.
    web.setBackgroundColor(0xFF0B4D3C);
    web.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    web.setVerticalScrollBarEnabled(false);
    web.setHorizontalScrollBarEnabled(false);

    WebSettings s = web.getSettings();
    s.setJavaScriptEnabled(true);
    s.setDomStorageEnabled(true);
    s.setDatabaseEnabled(true);
    // Lets the game play audio without the user tapping first.
    s.setMediaPlaybackRequiresUserGesture(false);
    s.setAllowFileAccess(true);
    // A fixed text zoom keeps the system font scale from resizing the game layout.
    s.setTextZoom(100);

    web.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri u = request.getUrl();
        // file URLs stay inside the WebView. Any other scheme is handed to an external app. If no
        // app can open it, the exception is swallowed and nothing happens.
        if ("file".equals(u.getScheme())) return false;
        try { startActivity(new Intent(Intent.ACTION_VIEW, u)); } catch (Exception ignored) {}
        return true;
      }
    });

    // Registered before the page loads, so window.Android exists when the page's scripts start.
    web.addJavascriptInterface(new Bridge(), "Android");
    pass = new PassBilling(this, web);
    google = new GoogleLogin(this, web);

    // Root container with the same background color; it is padded by the safe-area
    // insets below so the camera hole / bars never cover the game.
    FrameLayout root = new FrameLayout(this);
    root.setBackgroundColor(0xFF0B4D3C);
    root.addView(web, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Android 15+ draws edge-to-edge, so the content would otherwise sit under the
    // status bar / display cutout. Pad the root by the safe-area insets and consume them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      root.setOnApplyWindowInsetsListener(new android.view.View.OnApplyWindowInsetsListener() {
        @Override public android.view.WindowInsets onApplyWindowInsets(android.view.View v,
            android.view.WindowInsets insets) {
          android.graphics.Insets sb = insets.getInsets(
              android.view.WindowInsets.Type.systemBars()
                  | android.view.WindowInsets.Type.displayCutout()
                  | android.view.WindowInsets.Type.ime());
          // The padding also includes the IME insets, so an open keyboard shrinks the game area
          // instead of covering it.
          v.setPadding(sb.left, sb.top, sb.right, sb.bottom);
          // Consuming the insets stops the WebView from applying them a second time.
          return android.view.WindowInsets.CONSUMED;
        }
      });
    }
    setContentView(root);

    // On Android 13+ route back through the game, the same handler the back key uses.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
          android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT,
          new android.window.OnBackInvokedCallback() {
            @Override public void onBackInvoked() { askGameAboutBack(); }
          });
    }

    // Hook for test tooling.
    TestChannel.attach(this, web);

    // On recreation, the state saved in onSaveInstanceState is restored instead of reloading the
    // index page.
    if (savedInstanceState != null) {
      web.restoreState(savedInstanceState);
    } else {
      web.loadUrl("file:///android_asset/www/index.html");
    }
  }

  /**
   * Only called on the UI thread through runOnUiThread, so a single instance is created.
   */
  private AdsBridge adsBridge() {
    if (ads == null) ads = new AdsBridge(this, web);
    return ads;
  }

  // Back is handed to the game through handleBack(). JS consumes it by returning
  // truthy there; if it does not, the app moves to the background.
  @Override
  public void onBackPressed() {
    askGameAboutBack();
  }

  private void askGameAboutBack() {
    // The callback receives the script result JSON-encoded (for example "\"yes\""), which is why
    // contains is used rather than equals. A null or 'no' result sends the task to the background,
    // and the activity is kept rather than finished.
    web.evaluateJavascript(
        "(window.handleBack && window.handleBack()) ? 'yes' : 'no'",
        new ValueCallback<String>() {
          @Override public void onReceiveValue(String consumed) {
            if (consumed == null || !consumed.contains("yes")) moveTaskToBack(true);
          }
        });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    web.saveState(outState);
  }

  @Override
  protected void onPause() { super.onPause(); web.onPause(); web.pauseTimers(); }

  @Override
  protected void onResume() { super.onResume(); web.onResume(); web.resumeTimers(); }

  @Override
  protected void onDestroy() {
    // Billing is released before the WebView it reports to is destroyed.
    if (pass != null) pass.end();
    if (web != null) web.destroy();
    super.onDestroy();
  }

  class Bridge {
    @JavascriptInterface
    public void vibrate(long ms) {
      try {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v == null || !v.hasVibrator()) return;
        // Clamps the duration to the range 1..400 ms: 0 becomes 1, 1000 becomes 400, and 50 stays
        // 50.
        long dur = Math.max(1, Math.min(ms, 400));
        // VibrationEffect requires API 26. Older devices use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          v.vibrate(VibrationEffect.createOneShot(dur, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
          v.vibrate(dur);
        }
      } catch (Exception ignored) {}
    }

    @JavascriptInterface
    public void passConnect() { runOnUiThread(() -> pass.connect()); }

    @JavascriptInterface
    public void passBuy(String toolId, String token) { runOnUiThread(() -> pass.buy(toolId, token)); }

    @JavascriptInterface
    public void passOwned() { runOnUiThread(() -> pass.owned()); }

    @JavascriptInterface
    public void passBuySolo(String toolId, String token) { runOnUiThread(() -> pass.buySolo(toolId, token)); }

    @JavascriptInterface
    public void adConsent() { runOnUiThread(() -> adsBridge().askConsent()); }

    @JavascriptInterface
    public void adLoad(String unit) { runOnUiThread(() -> adsBridge().load(unit)); }

    @JavascriptInterface
    public void adShow() { runOnUiThread(() -> adsBridge().show()); }

    @JavascriptInterface
    public void adPrivacy() { runOnUiThread(() -> adsBridge().privacy()); }

    @JavascriptInterface
    public void googleSignIn(String clientId, String mode) {
      runOnUiThread(() -> google.signIn(clientId, mode));
    }

    // True only on a debug build.
    @JavascriptInterface
    public boolean adTest() { return BuildConfig.DEBUG; }
  }
}
