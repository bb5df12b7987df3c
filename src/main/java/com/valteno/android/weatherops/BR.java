package com.valteno.android.weatherops;

/**
 * Binding resource ids of the app's data-binding layouts. No layout declares a variable, so the
 * only id is _all, the one a binding passes when every field of an observed child changed.
 */
public class BR {
  /**
   * onChangeBindingMainAppbar compares against this id to mark the whole child dirty.
   */
  public static final int _all = 0;
}
