/*
 * Exposes the threats table screen's views and the inflate and bind entry points for
 * fragment_threats. The screen holds two texts for the range, a spinner, an ExcelPanel table and a
 * cover view. The subclass maps the tree and hands the views to the constructor in alphabetical
 * parameter order. The short overloads supply DataBindingUtil's default component and forward to
 * deprecated overloads that pass R.layout.fragment_threats on to ViewDataBinding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for fragment_threats: the threats table: range title and detail, time window
 * spinner, the table and its cover.
 */
public abstract class FragmentThreatsBinding extends ViewDataBinding {
  /**
   * The ExcelPanel table view; the field name comes from R.id.content_container.
   */
  @NonNull
  public final ExcelPanel contentContainer;

  /**
   * Typed as a plain View, so callers can use only View methods on it, whatever widget the layout
   * holds.
   */
  @NonNull
  public final View cover;

  @NonNull
  public final TextView rangeDetail;

  @NonNull
  public final TextView rangeTitle;

  /**
   * The binding sets no adapter or listener on the spinner; the fragment that owns it does.
   */
  @NonNull
  public final Spinner threatSpinner;

  /**
   * Parameters are in alphabetical field order, so contentContainer comes first even though it
   * sits fourth in the layout.
   */
  public FragmentThreatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExcelPanel contentContainer,
      View cover,
      TextView rangeDetail,
      TextView rangeTitle,
      Spinner threatSpinner) {
    // _localFieldCount is 0 from the subclass: nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
    this.cover = cover;
    this.rangeDetail = rangeDetail;
    this.rangeTitle = rangeTitle;
    this.threatSpinner = threatSpinner;
  }

  @NonNull
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no layout params until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentThreatsBinding>inflateInternal(inflater, R.layout.fragment_threats, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentThreatsBinding>inflateInternal(inflater, R.layout.fragment_threats, null, false, component);
  }

  public static FragmentThreatsBinding bind(@NonNull View view) {
    // The view is expected to be the root of a fragment_threats inflation, because the lookup is
    // by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentThreatsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentThreatsBinding)bind(component, view, R.layout.fragment_threats);
  }
}
