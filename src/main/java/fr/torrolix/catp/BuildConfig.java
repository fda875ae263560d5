package fr.torrolix.catp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.torrolix.tarn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tarn";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.0.0";
}
