package cn.sysarel.de.patient;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
