package com.soltanex.android.store
