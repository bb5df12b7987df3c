package com.soltanex.android.common;

public final class R {
  public static final class style {
    public static int AppDialogTheme =  2131951627;
  }
}
