package com.soltanex.android.networking
