package com.tordalix.ZZHX;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
