/*
 * Abstract data-binding base for the location header row. It holds final references to the hint
 * views, the navigation buttons, an image, and the nested binding of the included fix-password
 * layout. All inflate and bind overloads route to ViewDataBinding with
 * R.layout.listitem_location_header, and the library supplies the concrete subclass. The overloads
 * without a component use DataBindingUtil's default component.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class ListitemLocationHeaderBinding extends ViewDataBinding {
  @NonNull
  public final Button done;

  /**
   * A nested binding rather than a view; the concrete subclass receives it from mapBindings as an
   * included layout and registers it as contained.
   */
  @NonNull
  public final LayoutFixPasswordBinding fixPasswordLayout;

  @NonNull
  public final LinearLayout hint1;

  @NonNull
  public final LinearLayout hint2;

  @NonNull
  public final LinearLayout hint3;

  @NonNull
  public final LinearLayout hint4;

  @NonNull
  public final FrameLayout hints;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final Button next1;

  @NonNull
  public final Button next2;

  @NonNull
  public final Button next3;

  /**
   * The subclass passes 1 for _localFieldCount, because it observes the included binding as local
   * field 0.
   */
  public ListitemLocationHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button done, LayoutFixPasswordBinding fixPasswordLayout,
      LinearLayout hint1, LinearLayout hint2, LinearLayout hint3, LinearLayout hint4,
      FrameLayout hints, ImageView imageView4, Button next1, Button next2, Button next3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.done = done;
    this.fixPasswordLayout = fixPasswordLayout;
    this.hint1 = hint1;
    this.hint2 = hint2;
    this.hint3 = hint3;
    this.hint4 = hint4;
    this.hints = hints;
    this.imageView4 = imageView4;
    this.next1 = next1;
    this.next2 = next2;
    this.next3 = next3;
  }

  @NonNull
  public static ListitemLocationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the deprecated overload, so all inflation reaches
    // inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemLocationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemLocationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal, which decides attachment; unlike the
    // view-binding holders, this class does no manual addView.
    return ViewDataBinding.<ListitemLocationHeaderBinding>inflateInternal(inflater, R.layout.listitem_location_header, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ListitemLocationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemLocationHeaderBinding>inflateInternal(inflater, R.layout.listitem_location_header, null, false, component);
  }

  /**
   * Delegates with the default component. The returned binding is the one the library associates
   * with the layout ID.
   */
  public static ListitemLocationHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemLocationHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The library call returns the base ViewDataBinding type, so the cast narrows it to this
    // class.
    return (ListitemLocationHeaderBinding)bind(component, view, R.layout.listitem_location_header);
  }
}
