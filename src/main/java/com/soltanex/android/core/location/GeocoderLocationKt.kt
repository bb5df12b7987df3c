package com.soltanex.android.core.location
