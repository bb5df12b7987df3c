package com.soltanex.android.networking;

public final class R {

}
