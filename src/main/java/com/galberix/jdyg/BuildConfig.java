package com.galberix.jdyg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
