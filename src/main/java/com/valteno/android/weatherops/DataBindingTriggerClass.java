package com.valteno.android.weatherops;

import androidx.databinding.BindingBuildInfo;

/**
 * Marker class that triggers the data binding build.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
