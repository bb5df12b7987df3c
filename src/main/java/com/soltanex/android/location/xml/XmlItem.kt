/*
 * Declares an abstract base type for parsed XML items that must be Parcelable.
 */
package com.soltanex.android.location.xml

import android.os.Parcelable

abstract class XmlItem : Parcelable
