/*
 * Gives typed access to the views of the listitem_forecast layout, so callers can fill a forecast
 * row without looking up ids each time. The inflate overloads load the layout and pass its root to
 * bind. bind finds each child by id, wraps the twenty-four hour cells in IncludeHourlyCellBinding
 * objects and hands everything to the constructor. Six views are required: dayOfWeek, dayPop,
 * hourlyIndicator, maxTemp, minTemp and wxImageView. If any of them is missing, bind throws; any
 * other absent view is stored as null. Every field is final, so a binding keeps the same
 * references for its whole life.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

/**
 * Implements ViewBinding so generic code can reach the row's top view through getRoot without
 * knowing this concrete type.
 */
public final class ListitemForecastBinding implements ViewBinding {
  /**
   * The layout's top-level view: the same object bind received, cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Required view: bind throws rather than construct a binding with this left null.
   */
  @NonNull
  public final TextView dayOfWeek;

  /**
   * Required, like dayOfWeek; a missing dayPop is reported by name in bind's exception.
   */
  @NonNull
  public final TextView dayPop;

  /**
   * Optional: bind stores null when the layout has no view with this id, so callers must
   * null-check before use.
   */
  @Nullable
  public final RelativeLayout dayView;

  /**
   * Optional, null when absent, like dayView.
   */
  @Nullable
  public final TableLayout hiLoTemps;

  /**
   * Twenty-four hour-cell bindings follow, named hourCell0 to hourCell23 but declared in text
   * order, so hourCell2 comes after hourCell19 and hourCell3 after hourCell23. Each is null when
   * its cell view is absent.
   */
  @Nullable
  public final IncludeHourlyCellBinding hourCell0;

  @Nullable
  public final IncludeHourlyCellBinding hourCell1;

  @Nullable
  public final IncludeHourlyCellBinding hourCell10;

  @Nullable
  public final IncludeHourlyCellBinding hourCell11;

  @Nullable
  public final IncludeHourlyCellBinding hourCell12;

  @Nullable
  public final IncludeHourlyCellBinding hourCell13;

  @Nullable
  public final IncludeHourlyCellBinding hourCell14;

  @Nullable
  public final IncludeHourlyCellBinding hourCell15;

  @Nullable
  public final IncludeHourlyCellBinding hourCell16;

  @Nullable
  public final IncludeHourlyCellBinding hourCell17;

  @Nullable
  public final IncludeHourlyCellBinding hourCell18;

  @Nullable
  public final IncludeHourlyCellBinding hourCell19;

  /**
   * Sits after hourCell19 because of the text ordering of names; the constructor parameters and
   * bind's lookups use the same order.
   */
  @Nullable
  public final IncludeHourlyCellBinding hourCell2;

  @Nullable
  public final IncludeHourlyCellBinding hourCell20;

  @Nullable
  public final IncludeHourlyCellBinding hourCell21;

  @Nullable
  public final IncludeHourlyCellBinding hourCell22;

  @Nullable
  public final IncludeHourlyCellBinding hourCell23;

  @Nullable
  public final IncludeHourlyCellBinding hourCell3;

  @Nullable
  public final IncludeHourlyCellBinding hourCell4;

  @Nullable
  public final IncludeHourlyCellBinding hourCell5;

  @Nullable
  public final IncludeHourlyCellBinding hourCell6;

  @Nullable
  public final IncludeHourlyCellBinding hourCell7;

  @Nullable
  public final IncludeHourlyCellBinding hourCell8;

  @Nullable
  public final IncludeHourlyCellBinding hourCell9;

  /**
   * Optional containers for the hourly part of the row; each is null when bind finds no view with
   * its id.
   */
  @Nullable
  public final HorizontalScrollView hourHorizontalScrollView;

  @Nullable
  public final LinearLayout hourView;

  @Nullable
  public final LinearLayout hourlyForecast;

  /**
   * Required again; bind fails on it just as on dayOfWeek.
   */
  @NonNull
  public final TextView hourlyIndicator;

  /**
   * Required; maxTemp and minTemp are both TextViews, so mixing them up compiles but shows the
   * wrong value.
   */
  @NonNull
  public final TextView maxTemp;

  @NonNull
  public final TextView minTemp;

  /**
   * Typed only as View, so callers needing a specific widget must cast it themselves; null when
   * absent.
   */
  @Nullable
  public final View showHourView;

  @Nullable
  public final LinearLayout tempBox;

  /**
   * Required and the last field; bind checks it last of the six required views.
   */
  @NonNull
  public final ImageView wxImageView;

  /**
   * Takes thirty-eight arguments in field order. Many share a type, so swapping two hour cells, or
   * maxTemp and minTemp, still compiles but binds the wrong views. For example, hourCell19 is the
   * 17th argument and hourCell2 the 18th. Nothing here checks for null, so the NonNull contract
   * depends on the caller, and bind keeps it.
   */
  public ListitemForecastBinding(@NonNull RelativeLayout rootView, @NonNull TextView dayOfWeek,
      @NonNull TextView dayPop, @Nullable RelativeLayout dayView, @Nullable TableLayout hiLoTemps,
      @Nullable IncludeHourlyCellBinding hourCell0, @Nullable IncludeHourlyCellBinding hourCell1,
      @Nullable IncludeHourlyCellBinding hourCell10, @Nullable IncludeHourlyCellBinding hourCell11,
      @Nullable IncludeHourlyCellBinding hourCell12, @Nullable IncludeHourlyCellBinding hourCell13,
      @Nullable IncludeHourlyCellBinding hourCell14, @Nullable IncludeHourlyCellBinding hourCell15,
      @Nullable IncludeHourlyCellBinding hourCell16, @Nullable IncludeHourlyCellBinding hourCell17,
      @Nullable IncludeHourlyCellBinding hourCell18, @Nullable IncludeHourlyCellBinding hourCell19,
      @Nullable IncludeHourlyCellBinding hourCell2, @Nullable IncludeHourlyCellBinding hourCell20,
      @Nullable IncludeHourlyCellBinding hourCell21, @Nullable IncludeHourlyCellBinding hourCell22,
      @Nullable IncludeHourlyCellBinding hourCell23, @Nullable IncludeHourlyCellBinding hourCell3,
      @Nullable IncludeHourlyCellBinding hourCell4, @Nullable IncludeHourlyCellBinding hourCell5,
      @Nullable IncludeHourlyCellBinding hourCell6, @Nullable IncludeHourlyCellBinding hourCell7,
      @Nullable IncludeHourlyCellBinding hourCell8, @Nullable IncludeHourlyCellBinding hourCell9,
      @Nullable HorizontalScrollView hourHorizontalScrollView, @Nullable LinearLayout hourView,
      @Nullable LinearLayout hourlyForecast, @NonNull TextView hourlyIndicator,
      @NonNull TextView maxTemp, @NonNull TextView minTemp, @Nullable View showHourView,
      @Nullable LinearLayout tempBox, @NonNull ImageView wxImageView) {
    this.rootView = rootView;
    this.dayOfWeek = dayOfWeek;
    this.dayPop = dayPop;
    this.dayView = dayView;
    this.hiLoTemps = hiLoTemps;
    this.hourCell0 = hourCell0;
    this.hourCell1 = hourCell1;
    this.hourCell10 = hourCell10;
    this.hourCell11 = hourCell11;
    this.hourCell12 = hourCell12;
    this.hourCell13 = hourCell13;
    this.hourCell14 = hourCell14;
    this.hourCell15 = hourCell15;
    this.hourCell16 = hourCell16;
    this.hourCell17 = hourCell17;
    this.hourCell18 = hourCell18;
    this.hourCell19 = hourCell19;
    this.hourCell2 = hourCell2;
    this.hourCell20 = hourCell20;
    this.hourCell21 = hourCell21;
    this.hourCell22 = hourCell22;
    this.hourCell23 = hourCell23;
    this.hourCell3 = hourCell3;
    this.hourCell4 = hourCell4;
    this.hourCell5 = hourCell5;
    this.hourCell6 = hourCell6;
    this.hourCell7 = hourCell7;
    this.hourCell8 = hourCell8;
    this.hourCell9 = hourCell9;
    this.hourHorizontalScrollView = hourHorizontalScrollView;
    this.hourView = hourView;
    this.hourlyForecast = hourlyForecast;
    this.hourlyIndicator = hourlyIndicator;
    this.maxTemp = maxTemp;
    this.minTemp = minTemp;
    this.showHourView = showHourView;
    this.tempBox = tempBox;
    this.wxImageView = wxImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemForecastBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root itself; a non-null parent still lets the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.listitem_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if bind throws, the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListitemForecastBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so when a required check breaks out, id
    // names the view that was missing.
    int id;
    // Labeled block: any break skips the constructor call and falls through to the exception
    // below; a full pass returns from inside it.
    missingId: {
      id = R.id.dayOfWeek;
      // findChildViewById searches below rootView and returns null when no view has this id.
      TextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      // Breaking here skips every later lookup, so only the first missing required view is ever
      // reported.
      if (dayOfWeek == null) {
        break missingId;
      }

      id = R.id.dayPop;
      TextView dayPop = ViewBindings.findChildViewById(rootView, id);
      if (dayPop == null) {
        break missingId;
      }

      // No null check: dayView and hiLoTemps are optional and simply pass on as null when absent.
      id = R.id.dayView;
      RelativeLayout dayView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hiLoTemps;
      TableLayout hiLoTemps = ViewBindings.findChildViewById(rootView, id);

      // Each hour cell follows the same pattern. Find the cell's view, wrap it with
      // IncludeHourlyCellBinding.bind when present, or keep null, so one missing cell does not
      // fail the whole row.
      View hourCell0;
      id = R.id.hourCell0;
      hourCell0 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell0;
      if (hourCell0 != null) {
        binding_hourCell0 = IncludeHourlyCellBinding.bind(hourCell0);
      } else {
        binding_hourCell0 = null;
      }

      View hourCell1;
      id = R.id.hourCell1;
      hourCell1 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell1;
      if (hourCell1 != null) {
        binding_hourCell1 = IncludeHourlyCellBinding.bind(hourCell1);
      } else {
        binding_hourCell1 = null;
      }

      View hourCell10;
      id = R.id.hourCell10;
      hourCell10 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell10;
      if (hourCell10 != null) {
        binding_hourCell10 = IncludeHourlyCellBinding.bind(hourCell10);
      } else {
        binding_hourCell10 = null;
      }

      View hourCell11;
      id = R.id.hourCell11;
      hourCell11 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell11;
      if (hourCell11 != null) {
        binding_hourCell11 = IncludeHourlyCellBinding.bind(hourCell11);
      } else {
        binding_hourCell11 = null;
      }

      View hourCell12;
      id = R.id.hourCell12;
      hourCell12 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell12;
      if (hourCell12 != null) {
        binding_hourCell12 = IncludeHourlyCellBinding.bind(hourCell12);
      } else {
        binding_hourCell12 = null;
      }

      View hourCell13;
      id = R.id.hourCell13;
      hourCell13 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell13;
      if (hourCell13 != null) {
        binding_hourCell13 = IncludeHourlyCellBinding.bind(hourCell13);
      } else {
        binding_hourCell13 = null;
      }

      View hourCell14;
      id = R.id.hourCell14;
      hourCell14 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell14;
      if (hourCell14 != null) {
        binding_hourCell14 = IncludeHourlyCellBinding.bind(hourCell14);
      } else {
        binding_hourCell14 = null;
      }

      View hourCell15;
      id = R.id.hourCell15;
      hourCell15 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell15;
      if (hourCell15 != null) {
        binding_hourCell15 = IncludeHourlyCellBinding.bind(hourCell15);
      } else {
        binding_hourCell15 = null;
      }

      View hourCell16;
      id = R.id.hourCell16;
      hourCell16 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell16;
      if (hourCell16 != null) {
        binding_hourCell16 = IncludeHourlyCellBinding.bind(hourCell16);
      } else {
        binding_hourCell16 = null;
      }

      View hourCell17;
      id = R.id.hourCell17;
      hourCell17 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell17;
      if (hourCell17 != null) {
        binding_hourCell17 = IncludeHourlyCellBinding.bind(hourCell17);
      } else {
        binding_hourCell17 = null;
      }

      View hourCell18;
      id = R.id.hourCell18;
      hourCell18 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell18;
      if (hourCell18 != null) {
        binding_hourCell18 = IncludeHourlyCellBinding.bind(hourCell18);
      } else {
        binding_hourCell18 = null;
      }

      View hourCell19;
      id = R.id.hourCell19;
      hourCell19 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell19;
      if (hourCell19 != null) {
        binding_hourCell19 = IncludeHourlyCellBinding.bind(hourCell19);
      } else {
        binding_hourCell19 = null;
      }

      // Looked up after hourCell19 to match field order; the order has no effect on the result,
      // since optional cells never break out.
      View hourCell2;
      id = R.id.hourCell2;
      hourCell2 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell2;
      if (hourCell2 != null) {
        binding_hourCell2 = IncludeHourlyCellBinding.bind(hourCell2);
      } else {
        binding_hourCell2 = null;
      }

      View hourCell20;
      id = R.id.hourCell20;
      hourCell20 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell20;
      if (hourCell20 != null) {
        binding_hourCell20 = IncludeHourlyCellBinding.bind(hourCell20);
      } else {
        binding_hourCell20 = null;
      }

      View hourCell21;
      id = R.id.hourCell21;
      hourCell21 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell21;
      if (hourCell21 != null) {
        binding_hourCell21 = IncludeHourlyCellBinding.bind(hourCell21);
      } else {
        binding_hourCell21 = null;
      }

      View hourCell22;
      id = R.id.hourCell22;
      hourCell22 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell22;
      if (hourCell22 != null) {
        binding_hourCell22 = IncludeHourlyCellBinding.bind(hourCell22);
      } else {
        binding_hourCell22 = null;
      }

      View hourCell23;
      id = R.id.hourCell23;
      hourCell23 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell23;
      if (hourCell23 != null) {
        binding_hourCell23 = IncludeHourlyCellBinding.bind(hourCell23);
      } else {
        binding_hourCell23 = null;
      }

      View hourCell3;
      id = R.id.hourCell3;
      hourCell3 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell3;
      if (hourCell3 != null) {
        binding_hourCell3 = IncludeHourlyCellBinding.bind(hourCell3);
      } else {
        binding_hourCell3 = null;
      }

      View hourCell4;
      id = R.id.hourCell4;
      hourCell4 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell4;
      if (hourCell4 != null) {
        binding_hourCell4 = IncludeHourlyCellBinding.bind(hourCell4);
      } else {
        binding_hourCell4 = null;
      }

      View hourCell5;
      id = R.id.hourCell5;
      hourCell5 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell5;
      if (hourCell5 != null) {
        binding_hourCell5 = IncludeHourlyCellBinding.bind(hourCell5);
      } else {
        binding_hourCell5 = null;
      }

      View hourCell6;
      id = R.id.hourCell6;
      hourCell6 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell6;
      if (hourCell6 != null) {
        binding_hourCell6 = IncludeHourlyCellBinding.bind(hourCell6);
      } else {
        binding_hourCell6 = null;
      }

      View hourCell7;
      id = R.id.hourCell7;
      hourCell7 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell7;
      if (hourCell7 != null) {
        binding_hourCell7 = IncludeHourlyCellBinding.bind(hourCell7);
      } else {
        binding_hourCell7 = null;
      }

      View hourCell8;
      id = R.id.hourCell8;
      hourCell8 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell8;
      if (hourCell8 != null) {
        binding_hourCell8 = IncludeHourlyCellBinding.bind(hourCell8);
      } else {
        binding_hourCell8 = null;
      }

      View hourCell9;
      id = R.id.hourCell9;
      hourCell9 = ViewBindings.findChildViewById(rootView, id);
      IncludeHourlyCellBinding binding_hourCell9;
      if (hourCell9 != null) {
        binding_hourCell9 = IncludeHourlyCellBinding.bind(hourCell9);
      } else {
        binding_hourCell9 = null;
      }

      // Reassigning id for these optional views cannot mislead the error message, because no break
      // follows them.
      id = R.id.hourHorizontalScrollView;
      HorizontalScrollView hourHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hourView;
      LinearLayout hourView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hourlyForecast;
      LinearLayout hourlyForecast = ViewBindings.findChildViewById(rootView, id);

      // Required again. If maxTemp were missing, for example, id would still equal R.id.maxTemp at
      // the break and the message would name that resource.
      id = R.id.hourlyIndicator;
      TextView hourlyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (hourlyIndicator == null) {
        break missingId;
      }

      id = R.id.maxTemp;
      TextView maxTemp = ViewBindings.findChildViewById(rootView, id);
      if (maxTemp == null) {
        break missingId;
      }

      id = R.id.minTemp;
      TextView minTemp = ViewBindings.findChildViewById(rootView, id);
      if (minTemp == null) {
        break missingId;
      }

      // Kept as a plain View, so any widget type with this id is accepted.
      View showHourView;
      id = R.id.showHourView;
      showHourView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tempBox;
      LinearLayout tempBox = ViewBindings.findChildViewById(rootView, id);

      id = R.id.wxImageView;
      // Last required lookup; reaching the return below means all six required views were found.
      ImageView wxImageView = ViewBindings.findChildViewById(rootView, id);
      if (wxImageView == null) {
        break missingId;
      }

      // The cast gives the constructor a typed root; the argument order must match the constructor
      // signature exactly.
      return new ListitemForecastBinding((RelativeLayout) rootView, dayOfWeek, dayPop, dayView,
          hiLoTemps, binding_hourCell0, binding_hourCell1, binding_hourCell10, binding_hourCell11,
          binding_hourCell12, binding_hourCell13, binding_hourCell14, binding_hourCell15,
          binding_hourCell16, binding_hourCell17, binding_hourCell18, binding_hourCell19,
          binding_hourCell2, binding_hourCell20, binding_hourCell21, binding_hourCell22,
          binding_hourCell23, binding_hourCell3, binding_hourCell4, binding_hourCell5,
          binding_hourCell6, binding_hourCell7, binding_hourCell8, binding_hourCell9,
          hourHorizontalScrollView, hourView, hourlyForecast, hourlyIndicator, maxTemp, minTemp,
          showHourView, tempBox, wxImageView);
    }
    // getResourceName turns the numeric id into its full resource name for a readable message; it
    // throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException, so callers that want to catch it
    // must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
