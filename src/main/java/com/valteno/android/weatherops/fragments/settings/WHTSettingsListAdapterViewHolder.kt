package com.valteno.android.weatherops.fragments.settings

import android.widget.TextView

import app.settings.AlertListAdapter

import com.soltanex.android.application.gui.TriStateCheckBox

// Created by the adapter that owns the row views
class WHTSettingsListAdapterViewHolder(adapter: AlertListAdapter) {
    var mAlertCheck: TriStateCheckBox? = null
    var mAlertDescText: TextView? = null
    var mAlertAbbrev: TextView? = null
    var mDescriptionHelper: TextView? = null
}
