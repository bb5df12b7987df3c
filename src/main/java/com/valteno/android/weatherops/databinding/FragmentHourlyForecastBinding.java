/*
 * Holds typed references to the hourly forecast layout: a root LinearLayout, a day-of-week
 * TextView and twenty-four row bindings with suffixes 0 to 23. Both inflate overloads create the
 * view tree from R.layout.fragment_hourly_forecast and pass its root to bind. bind is the one
 * place that finds every child by id, passes each row view to IncludeHourlyRecordBinding.bind and
 * calls the constructor. All fields are final, so a holder keeps the views that existed when bind
 * ran, and refreshing them means calling bind or inflate again.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

/**
 * Implements ViewBinding only through getRoot, with no observation or rebinding, so each field is
 * a view or row binding set once in the constructor and then only read.
 */
public final class FragmentHourlyForecastBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind receives it as a plain View and casts it
   * to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Set from the child found under R.id.dayOfTheWeek; bind throws before constructing if that
   * child is absent.
   */
  @NonNull
  public final TextView dayOfTheWeek;

  /**
   * The twenty-four row fields hold bindings, not views: each is the result of
   * IncludeHourlyRecordBinding.bind on the view found under the matching
   * R.id.forecastHourlyRowColN id.
   */
  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol0;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol1;

  /**
   * Fields are declared in name order, so suffix 10 follows 1 and comes before 2; code that walks
   * rows by hour has to map suffixes itself rather than rely on declaration order.
   */
  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol10;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol11;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol12;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol13;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol14;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol15;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol16;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol17;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol18;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol19;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol2;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol20;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol21;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol22;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol23;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol3;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol4;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol5;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol6;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol7;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol8;

  @NonNull
  public final IncludeHourlyRecordBinding forecastHourlyRowCol9;

  /**
   * Arguments are positional and follow the same name order as the fields (0, 1, 10 through 19, 2,
   * 20 through 23, 3 through 9). All row parameters share one type, so passing them in numeric
   * order would still compile but put rows in the wrong fields.
   */
  public FragmentHourlyForecastBinding(@NonNull LinearLayout rootView, @NonNull TextView dayOfTheWeek,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol0,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol1,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol10,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol11,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol12,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol13,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol14,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol15,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol16,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol17,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol18,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol19,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol2,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol20,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol21,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol22,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol23,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol3,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol4,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol5,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol6,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol7,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol8,
      @NonNull IncludeHourlyRecordBinding forecastHourlyRowCol9) {
    this.rootView = rootView;
    this.dayOfTheWeek = dayOfTheWeek;
    this.forecastHourlyRowCol0 = forecastHourlyRowCol0;
    this.forecastHourlyRowCol1 = forecastHourlyRowCol1;
    this.forecastHourlyRowCol10 = forecastHourlyRowCol10;
    this.forecastHourlyRowCol11 = forecastHourlyRowCol11;
    this.forecastHourlyRowCol12 = forecastHourlyRowCol12;
    this.forecastHourlyRowCol13 = forecastHourlyRowCol13;
    this.forecastHourlyRowCol14 = forecastHourlyRowCol14;
    this.forecastHourlyRowCol15 = forecastHourlyRowCol15;
    this.forecastHourlyRowCol16 = forecastHourlyRowCol16;
    this.forecastHourlyRowCol17 = forecastHourlyRowCol17;
    this.forecastHourlyRowCol18 = forecastHourlyRowCol18;
    this.forecastHourlyRowCol19 = forecastHourlyRowCol19;
    this.forecastHourlyRowCol2 = forecastHourlyRowCol2;
    this.forecastHourlyRowCol20 = forecastHourlyRowCol20;
    this.forecastHourlyRowCol21 = forecastHourlyRowCol21;
    this.forecastHourlyRowCol22 = forecastHourlyRowCol22;
    this.forecastHourlyRowCol23 = forecastHourlyRowCol23;
    this.forecastHourlyRowCol3 = forecastHourlyRowCol3;
    this.forecastHourlyRowCol4 = forecastHourlyRowCol4;
    this.forecastHourlyRowCol5 = forecastHourlyRowCol5;
    this.forecastHourlyRowCol6 = forecastHourlyRowCol6;
    this.forecastHourlyRowCol7 = forecastHourlyRowCol7;
    this.forecastHourlyRowCol8 = forecastHourlyRowCol8;
    this.forecastHourlyRowCol9 = forecastHourlyRowCol9;
  }

  /**
   * Returns the LinearLayout that bind received, with a narrower type than the View the interface
   * declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
   * from any container.
   */
  @NonNull
  public static FragmentHourlyForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required whenever attachToParent is true, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentHourlyForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching is requested. A non-null parent still
    // supplies LayoutParams for the root, and attaching afterwards with addView keeps root, not
    // the parent, as the view passed to bind.
    View root = inflater.inflate(R.layout.fragment_hourly_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a child is missing the exception is thrown after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Binds an existing tree whose root is a LinearLayout with every required id below it. For
   * example, if R.id.forecastHourlyRowCol12 is absent, the lookups for dayOfTheWeek and rows 0, 1,
   * 10 and 11 succeed. The row 12 check then breaks out with id holding that row's id, and a
   * NullPointerException naming that resource is thrown.
   */
  @NonNull
  public static FragmentHourlyForecastBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id set.
    int id;
    // The labeled block is the single failure exit. Every break skips the constructor call and
    // lands on the resource-name lookup, while the normal path returns from inside the block.
    missingId: {
      // findChildViewById looks only below the root, so giving the root view itself one of these
      // ids would not pass the check.
      id = R.id.dayOfTheWeek;
      TextView dayOfTheWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfTheWeek == null) {
        break missingId;
      }

      id = R.id.forecastHourlyRowCol0;
      View forecastHourlyRowCol0 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol0 == null) {
        break missingId;
      }
      // The row view reaches IncludeHourlyRecordBinding.bind only after its null check, so that
      // call never receives null from here.
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol0 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol0);

      // Checks run in name order, so when several rows are absent the message names the first in
      // that order; a missing row 10 is reported before a missing row 2.
      id = R.id.forecastHourlyRowCol1;
      View forecastHourlyRowCol1 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol1 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol1 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol1);

      id = R.id.forecastHourlyRowCol10;
      View forecastHourlyRowCol10 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol10 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol10 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol10);

      id = R.id.forecastHourlyRowCol11;
      View forecastHourlyRowCol11 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol11 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol11 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol11);

      id = R.id.forecastHourlyRowCol12;
      View forecastHourlyRowCol12 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol12 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol12 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol12);

      id = R.id.forecastHourlyRowCol13;
      View forecastHourlyRowCol13 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol13 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol13 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol13);

      id = R.id.forecastHourlyRowCol14;
      View forecastHourlyRowCol14 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol14 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol14 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol14);

      id = R.id.forecastHourlyRowCol15;
      View forecastHourlyRowCol15 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol15 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol15 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol15);

      id = R.id.forecastHourlyRowCol16;
      View forecastHourlyRowCol16 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol16 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol16 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol16);

      id = R.id.forecastHourlyRowCol17;
      View forecastHourlyRowCol17 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol17 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol17 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol17);

      id = R.id.forecastHourlyRowCol18;
      View forecastHourlyRowCol18 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol18 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol18 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol18);

      id = R.id.forecastHourlyRowCol19;
      View forecastHourlyRowCol19 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol19 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol19 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol19);

      // Row 2 is checked after row 19 because lookups follow the same name order as the
      // constructor parameters.
      id = R.id.forecastHourlyRowCol2;
      View forecastHourlyRowCol2 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol2 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol2 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol2);

      id = R.id.forecastHourlyRowCol20;
      View forecastHourlyRowCol20 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol20 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol20 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol20);

      id = R.id.forecastHourlyRowCol21;
      View forecastHourlyRowCol21 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol21 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol21 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol21);

      id = R.id.forecastHourlyRowCol22;
      View forecastHourlyRowCol22 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol22 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol22 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol22);

      id = R.id.forecastHourlyRowCol23;
      View forecastHourlyRowCol23 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol23 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol23 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol23);

      id = R.id.forecastHourlyRowCol3;
      View forecastHourlyRowCol3 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol3 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol3 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol3);

      id = R.id.forecastHourlyRowCol4;
      View forecastHourlyRowCol4 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol4 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol4 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol4);

      id = R.id.forecastHourlyRowCol5;
      View forecastHourlyRowCol5 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol5 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol5 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol5);

      id = R.id.forecastHourlyRowCol6;
      View forecastHourlyRowCol6 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol6 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol6 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol6);

      id = R.id.forecastHourlyRowCol7;
      View forecastHourlyRowCol7 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol7 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol7 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol7);

      id = R.id.forecastHourlyRowCol8;
      View forecastHourlyRowCol8 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol8 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol8 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol8);

      // Row 9 is the last lookup; getting past it means the day label and all twenty-four rows
      // were found.
      id = R.id.forecastHourlyRowCol9;
      View forecastHourlyRowCol9 = ViewBindings.findChildViewById(rootView, id);
      if (forecastHourlyRowCol9 == null) {
        break missingId;
      }
      IncludeHourlyRecordBinding binding_forecastHourlyRowCol9 = IncludeHourlyRecordBinding.bind(forecastHourlyRowCol9);

      // The cast to LinearLayout is not checked until this point, so a root of another type passes
      // every lookup and only then throws ClassCastException.
      return new FragmentHourlyForecastBinding((LinearLayout) rootView, dayOfTheWeek,
          binding_forecastHourlyRowCol0, binding_forecastHourlyRowCol1, binding_forecastHourlyRowCol10,
          binding_forecastHourlyRowCol11, binding_forecastHourlyRowCol12, binding_forecastHourlyRowCol13,
          binding_forecastHourlyRowCol14, binding_forecastHourlyRowCol15, binding_forecastHourlyRowCol16,
          binding_forecastHourlyRowCol17, binding_forecastHourlyRowCol18, binding_forecastHourlyRowCol19,
          binding_forecastHourlyRowCol2, binding_forecastHourlyRowCol20, binding_forecastHourlyRowCol21,
          binding_forecastHourlyRowCol22, binding_forecastHourlyRowCol23, binding_forecastHourlyRowCol3,
          binding_forecastHourlyRowCol4, binding_forecastHourlyRowCol5, binding_forecastHourlyRowCol6,
          binding_forecastHourlyRowCol7, binding_forecastHourlyRowCol8, binding_forecastHourlyRowCol9);
    }
    // Reached only through a break, with id still holding the id that failed; getResourceName
    // turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in NullPointerException instead of a null result, so callers of bind and
    // inflate get either a complete holder or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
