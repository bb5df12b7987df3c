/*
 * Holds typed references to the views of the fragment_currentcondition_summary layout so a
 * fragment can reach them without looking up ids. Two concrete subclasses in this package fill the
 * fields: the default variant sets the current-temperature group and the sw600dp variant sets the
 * condition and pressure group, passing null for the views its layout lacks. The static inflate
 * overloads build a new view tree, and the bind overloads wrap a tree that already exists. Every
 * overload falls back to DataBindingUtil.getDefaultComponent() when no component is given, then
 * ends in ViewDataBinding.inflateInternal or bind with this layout id.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentCurrentconditionSummaryBinding extends ViewDataBinding {
  /**
   * Null whenever the inflated layout variant has no such view. For example, the default Impl
   * fills apparentTemp from its slot 6, while the sw600dp Impl passes null here.
   */
  @Nullable
  public final TextView apparentTemp;

  @Nullable
  public final TextView apparentTempLabel;

  @Nullable
  public final LinearLayout currentCondView1;

  @Nullable
  public final LinearLayout currentCondView2;

  @Nullable
  public final TextView currentConditionFeelsLike;

  @Nullable
  public final TextView currentConditionTemp;

  /**
   * Only the sw600dp variant sets this, from its slot 3. In the default variant it stays null, so
   * callers must check it before use.
   */
  @Nullable
  public final ImageView currentConditionWxImageView;

  @Nullable
  public final TextView currentConditionWxText;

  @Nullable
  public final TextView currentTemperature;

  @Nullable
  public final TextView dewPointTextView;

  @Nullable
  public final TextView highTemperature;

  @Nullable
  public final TextView humidityTextView;

  /**
   * Only the default variant sets this, from its slot 5. The sw600dp variant passes null.
   */
  @Nullable
  public final ImageView iconConditions;

  @Nullable
  public final TextView locationConditions;

  @Nullable
  public final TextView lowTemperature;

  @Nullable
  public final TextView pressureTextView;

  @Nullable
  public final ImageView pressureTrendImage;

  @Nullable
  public final TextView windTextView;

  /**
   * Subclasses pass views in exactly this parameter order. Most parameters are TextView, so
   * putting two of them in the wrong order would still compile but would store a view in the wrong
   * field. Both subclasses shown pass 0 for _localFieldCount.
   */
  public FragmentCurrentconditionSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView apparentTemp, TextView apparentTempLabel,
      LinearLayout currentCondView1, LinearLayout currentCondView2, TextView currentConditionFeelsLike,
      TextView currentConditionTemp, ImageView currentConditionWxImageView,
      TextView currentConditionWxText, TextView currentTemperature, TextView dewPointTextView,
      TextView highTemperature, TextView humidityTextView, ImageView iconConditions,
      TextView locationConditions, TextView lowTemperature, TextView pressureTextView,
      ImageView pressureTrendImage, TextView windTextView) {
    // The base constructor has to run before the final fields can be assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.apparentTemp = apparentTemp;
    this.apparentTempLabel = apparentTempLabel;
    this.currentCondView1 = currentCondView1;
    this.currentCondView2 = currentCondView2;
    this.currentConditionFeelsLike = currentConditionFeelsLike;
    this.currentConditionTemp = currentConditionTemp;
    this.currentConditionWxImageView = currentConditionWxImageView;
    this.currentConditionWxText = currentConditionWxText;
    this.currentTemperature = currentTemperature;
    this.dewPointTextView = dewPointTextView;
    this.highTemperature = highTemperature;
    this.humidityTextView = humidityTextView;
    this.iconConditions = iconConditions;
    this.locationConditions = locationConditions;
    this.lowTemperature = lowTemperature;
    this.pressureTextView = pressureTextView;
    this.pressureTrendImage = pressureTrendImage;
    this.windTextView = windTextView;
  }

  @NonNull
  public static FragmentCurrentconditionSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload has no component argument, so it supplies the default one and forwards to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCurrentconditionSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout with root as the parent. When attachToRoot is false, root only supplies
    // layout parameters and the returned tree is left detached.
    return ViewDataBinding.<FragmentCurrentconditionSummaryBinding>inflateInternal(inflater, R.layout.fragment_currentcondition_summary, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCurrentconditionSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so it forwards to the form that passes a null root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCurrentconditionSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is built with no parent and is never attached, so the caller must add
    // binding.getRoot() to the hierarchy itself.
    return ViewDataBinding.<FragmentCurrentconditionSummaryBinding>inflateInternal(inflater, R.layout.fragment_currentcondition_summary, null, false, component);
  }

  public static FragmentCurrentconditionSummaryBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCurrentconditionSummaryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a tree inflated from fragment_currentcondition_summary, because
    // the layout id passed here decides which binding is returned. The cast narrows the base-class
    // result.
    return (FragmentCurrentconditionSummaryBinding)bind(component, view, R.layout.fragment_currentcondition_summary);
  }
}
