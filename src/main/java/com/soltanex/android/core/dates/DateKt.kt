package com.soltanex.android.core.dates
