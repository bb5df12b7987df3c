/*
 * Declares typed handles for a web screen: a WebView and a TableLayout panel of five toolbar
 * ImageButtons, all inside a LinearLayout root. The class stays abstract. inflate and bind pass
 * the fragment_web layout id to ViewDataBinding, which builds the concrete binding and returns it
 * under this type. The overloads without a component fetch DataBindingUtil's default component and
 * forward to the deprecated overloads that accept one.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentWebBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageButton toolbarBackButton;

  @NonNull
  public final ImageButton toolbarNextButton;

  @NonNull
  public final ImageButton toolbarRefreshButton;

  @NonNull
  public final ImageButton toolbarShareButton;

  @NonNull
  public final ImageButton toolbarStopButton;

  @NonNull
  public final TableLayout webToolbarPanel;

  @NonNull
  public final WebView webView;

  /**
   * Only stores views that the concrete subclass has already located. The arguments are in
   * alphabetical order of field name, which differs from the slot numbers the subclass uses, so
   * each call must follow this parameter list.
   */
  public FragmentWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageButton toolbarBackButton, ImageButton toolbarNextButton,
      ImageButton toolbarRefreshButton, ImageButton toolbarShareButton,
      ImageButton toolbarStopButton, TableLayout webToolbarPanel, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarNextButton = toolbarNextButton;
    this.toolbarRefreshButton = toolbarRefreshButton;
    this.toolbarShareButton = toolbarShareButton;
    this.toolbarStopButton = toolbarStopButton;
    this.webToolbarPanel = webToolbarPanel;
    this.webView = webView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null when none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_web under root, attaching it when attachToRoot is true,
    // and returns the binding for the new view.
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, null, false, component);
  }

  public static FragmentWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from fragment_web, since the layout id decides
    // which binding class is built.
    return (FragmentWebBinding)bind(component, view, R.layout.fragment_web);
  }
}
