/*
 * Gives typed access to the nine controls of the overlay settings dialog: two spinners with their
 * prompts, the opacity bar and its label, two checkboxes and the dismiss button. It also provides
 * the inflate and bind entry points for dialog_overlaysettings. The subclass maps the tree and
 * passes the views to the constructor in the order of this class's fields, not in layout order.
 * The static overloads supply the default component and pass the layout id to ViewDataBinding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for dialog_overlaysettings: the map overlay settings dialog.
 */
public abstract class DialogOverlaysettingsBinding extends ViewDataBinding {
  @NonNull
  public final Spinner baseMapSpinner;

  @NonNull
  public final TextView baseMapSpinnerPrompt;

  @NonNull
  public final CheckBox checkboxLightning;

  @NonNull
  public final CheckBox checkboxStormReports;

  /**
   * The binding attaches no click handler; whoever shows the dialog wires the button.
   */
  @NonNull
  public final Button dismissButton;

  /**
   * The binding sets no range, progress or listener on the bar; all of that is left to the code
   * that owns the dialog.
   */
  @NonNull
  public final SeekBar opacity;

  @NonNull
  public final TextView opacityLabel;

  @NonNull
  public final Spinner weatherLayerSpinner;

  @NonNull
  public final TextView weatherLayerSpinnerPrompt;

  /**
   * Parameters follow the alphabetical field order, so the subclass must pass views in this order,
   * not in the order they sit in the layout.
   */
  public DialogOverlaysettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner baseMapSpinner,
      TextView baseMapSpinnerPrompt,
      CheckBox checkboxLightning,
      CheckBox checkboxStormReports,
      Button dismissButton,
      SeekBar opacity,
      TextView opacityLabel,
      Spinner weatherLayerSpinner,
      TextView weatherLayerSpinnerPrompt) {
    // _localFieldCount is 0 from the subclass: no observable field is watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.baseMapSpinner = baseMapSpinner;
    this.baseMapSpinnerPrompt = baseMapSpinnerPrompt;
    this.checkboxLightning = checkboxLightning;
    this.checkboxStormReports = checkboxStormReports;
    this.dismissButton = dismissButton;
    this.opacity = opacity;
    this.opacityLabel = opacityLabel;
    this.weatherLayerSpinner = weatherLayerSpinner;
    this.weatherLayerSpinnerPrompt = weatherLayerSpinnerPrompt;
  }

  @NonNull
  public static DialogOverlaysettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards through the default component, with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogOverlaysettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOverlaysettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogOverlaysettingsBinding>inflateInternal(inflater, R.layout.dialog_overlaysettings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogOverlaysettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogOverlaysettingsBinding>inflateInternal(inflater, R.layout.dialog_overlaysettings, null, false, component);
  }

  public static DialogOverlaysettingsBinding bind(@NonNull View view) {
    // The view is expected to be the root of a dialog_overlaysettings inflation, as the lookup
    // uses that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOverlaysettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogOverlaysettingsBinding)bind(component, view, R.layout.dialog_overlaysettings);
  }
}
