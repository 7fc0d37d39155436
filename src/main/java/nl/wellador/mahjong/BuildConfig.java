package nl.wellador.mahjong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "nl.wellador.mahjong";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "1.99";
  public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
  public static final String ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
}
