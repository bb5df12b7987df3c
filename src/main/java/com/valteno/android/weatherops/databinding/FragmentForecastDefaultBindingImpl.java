/*
 * Concrete binding for the forecast layout. It finds the eleven views that carry ids in one pass
 * over the view tree, hands them to the parent constructor, and stores itself on the root view.
 * The layout binds no variables or expressions, so the dirty-flag methods only track whether a
 * rebind is pending, and executeBindings just clears that state.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.fragments.location.forecast.DailyConditionsRecyclerView;
import com.valteno.android.weatherops.fragments.location.forecast.HourlyConditionsRecyclerView;

public class FragmentForecastDefaultBindingImpl extends FragmentForecastDefaultBinding  {

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for the
     * root, so the array needs 12 entries, and R.id.dailyForecastView, for example, lands in
     * bindings[11].
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.visibility, 1);
        sViewsWithIds.put(R.id.windSpeed, 2);
        sViewsWithIds.put(R.id.pressure, 3);
        sViewsWithIds.put(R.id.windGust, 4);
        sViewsWithIds.put(R.id.humidity, 5);
        sViewsWithIds.put(R.id.dewPoint, 6);
        sViewsWithIds.put(R.id.sunrise, 7);
        sViewsWithIds.put(R.id.sunset, 8);
        sViewsWithIds.put(R.id.hourlyForecastView, 9);
        sViewsWithIds.put(R.id.toggleHourlyConditions, 10);
        sViewsWithIds.put(R.id.dailyForecastView, 11);
    }

    public FragmentForecastDefaultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    /**
     * Each slot is cast in the parent constructor's parameter order, which differs from slot
     * order: dewPoint comes from bindings[6], while windSpeed, the last parameter, comes from
     * bindings[2].
     */
    private FragmentForecastDefaultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DailyConditionsRecyclerView) bindings[11]
            , (TextView) bindings[6]
            , (HourlyConditionsRecyclerView) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // setRootTag stores this binding on the root view so it can be retrieved from that view
        // later.
        setRootTag(root);
        // Replaces the all-ones value from the field initializer with 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Each method here reads or writes mDirtyFlags only under the instance lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so any id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (the local field count is 0), so a change never requests a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, running the bindings only clears the flags, after
            // which hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
