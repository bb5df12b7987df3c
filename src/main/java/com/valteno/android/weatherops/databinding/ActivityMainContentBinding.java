/*
 * Holds the views of the main screen's content layout and builds or attaches them. Each inflate
 * overload ends in inflateInternal with R.layout.activity_main_content, and each bind overload
 * ends in the library's bind with the same layout id; forms without a component use
 * DataBindingUtil's default. The constructor only stores the four views it is given, so which view
 * lands in which field is decided by the caller.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for activity_main_content: the main screen's content under the app bar: a
 * header (title and detail lines) and the container that the drawer embeds fragments into.
 */
public abstract class ActivityMainContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentLayout;

  /**
   * MainActivity also reaches this view by its id with findViewById.
   */
  @NonNull
  public final TextView headerDetail;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout headerView;

  /**
   * _localFieldCount is the number of fields the subclass observes; the implementation passes 0.
   */
  public ActivityMainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentLayout,
      TextView headerDetail,
      TextView headerTitle,
      LinearLayout headerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.headerDetail = headerDetail;
    this.headerTitle = headerTitle;
    this.headerView = headerView;
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached: root null and attachToRoot false, so the caller adds the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The inflated root is added to root only when attachToRoot is true; the binding is returned
    // either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainContentBinding>inflateInternal(inflater, R.layout.activity_main_content, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainContentBinding>inflateInternal(inflater, R.layout.activity_main_content, null, false, component);
  }

  public static ActivityMainContentBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view belonging to activity_main_content, whose layout id the lookup uses.
    return (ActivityMainContentBinding)bind(component, view, R.layout.activity_main_content);
  }
}
