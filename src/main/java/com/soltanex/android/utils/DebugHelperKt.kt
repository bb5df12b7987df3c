package com.soltanex.android.utils
