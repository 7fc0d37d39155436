/*
 * Provides a static attach hook for an activity and WebView that does nothing.
 */
package nl.wellador.mahjong;

import android.app.Activity;
import android.webkit.WebView;

final class TestChannel {

  private TestChannel() {}

  /** Doet niets in deze build. */
  static void attach(Activity activity, WebView wv) {}
}
