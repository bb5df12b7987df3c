package com.soltanex.android.location
