/*
 * Holds the migration screen's five views (two buttons, info text, slide pager and progress bar)
 * and builds or attaches them. Every inflate overload ends in inflateInternal with
 * R.layout.activity_migration, and every bind overload in the library's bind with that id; forms
 * without a component use DataBindingUtil's default. The constructor stores the views in the order
 * given, which follows the field names alphabetically, not their place in the layout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for activity_migration: the migration screen: slide pager, progress, info line
 * and the two buttons.
 */
public abstract class ActivityMigrationBinding extends ViewDataBinding {
  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button tryAgainButton;

  /**
   * Views come in alphabetical order of their fields: continueButton, infoTextView, pager,
   * progressBar, tryAgainButton.
   */
  public ActivityMigrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button continueButton,
      TextView infoTextView,
      ViewPager pager,
      ProgressBar progressBar,
      Button tryAgainButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.infoTextView = infoTextView;
    this.pager = pager;
    this.progressBar = progressBar;
    this.tryAgainButton = tryAgainButton;
  }

  @NonNull
  public static ActivityMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached screen: no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only with attachToRoot true is the inflated root added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMigrationBinding>inflateInternal(inflater, R.layout.activity_migration, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMigrationBinding>inflateInternal(inflater, R.layout.activity_migration, null, false, component);
  }

  public static ActivityMigrationBinding bind(@NonNull View view) {
    // For a migration view already inflated, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMigrationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being inflated from activity_migration.
    return (ActivityMigrationBinding)bind(component, view, R.layout.activity_migration);
  }
}
