package com.welneria.wordsearch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
