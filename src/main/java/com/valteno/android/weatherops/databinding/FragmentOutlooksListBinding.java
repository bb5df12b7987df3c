/*
 * Binds the outlooks list layout, whose single exposed view is an OutlooksRecyclerView. The
 * inflate overloads create the tree and its binding together, and the bind overloads wrap a tree
 * inflated elsewhere. Each short overload adds the default component and passes to the form that
 * gives the layout id to ViewDataBinding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.fragments.outlooks.OutlooksRecyclerView;

public abstract class FragmentOutlooksListBinding extends ViewDataBinding {
  @NonNull
  public final OutlooksRecyclerView outlooksRecyclerView;

  /**
   * The recycler reference is set once here and is final; the subclass passes 0 observed fields.
   */
  public FragmentOutlooksListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, OutlooksRecyclerView outlooksRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.outlooksRecyclerView = outlooksRecyclerView;
  }

  @NonNull
  public static FragmentOutlooksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOutlooksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOutlooksListBinding>inflateInternal(inflater, R.layout.fragment_outlooks_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOutlooksListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which is null unless one was registered with DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOutlooksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is unattached and has no container layout
    // parameters.
    return ViewDataBinding.<FragmentOutlooksListBinding>inflateInternal(inflater, R.layout.fragment_outlooks_list, null, false, component);
  }

  public static FragmentOutlooksListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOutlooksListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from this layout.
    return (FragmentOutlooksListBinding)bind(component, view, R.layout.fragment_outlooks_list);
  }
}
