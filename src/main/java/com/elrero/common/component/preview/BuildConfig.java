package com.elrero.common.component.preview;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.elrero.common.component.preview";
  public static final String BUILD_TYPE = "release";
}
