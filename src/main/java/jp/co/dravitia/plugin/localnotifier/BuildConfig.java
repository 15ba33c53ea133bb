package jp.co.dravitia.plugin.localnotifier;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
