package nl.wellador.mahjong;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  static WebView webOf(MainActivity a) {
    return (WebView) ((FrameLayout) ((FrameLayout) a.findViewById(android.R.id.content))
        .getChildAt(0)).getChildAt(0);
  }

  @Test
  public void startLoadsTheGamePage() {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals("file:///android_asset/www/index.html",
        Shadows.shadowOf(webOf(a)).getLastLoadedUrl());
    assertEquals("Mahjong", a.getString(R.string.app_name));
  }
}
