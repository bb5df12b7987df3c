/*
 * Wraps Java reflection so callers can look up classes, constructors and methods by name, build
 * instances and invoke methods, usually getting null instead of an exception when a lookup or call
 * fails. classForName, constructorForClass and constructDefaultObject first pass short names
 * through getFullyQualifiedClassName and then load the class with Class.forName. It also offers a
 * null-tolerant equals helper and a pair of Parcel string helpers that store null as text.
 */
package com.soltanex.android.utils

import android.os.Parcel
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object JavaHelper {

    /**
     * Returns null both when the name cannot be resolved and when no class with the resolved name
     * can be loaded.
     */
    fun classForName(inClassName: String): Class<*>? {
        getFullyQualifiedClassName(inClassName)?.let {
            try {
                return Class.forName(it)
            } catch (ignored: ClassNotFoundException) {
            }
        }
        return null
    }

    fun classForObject(inObj: Any?) = inObj?.javaClass

    fun classNameForObject(inObj: Any?) = classForObject(inObj)?.name

    /**
     * Unlike classForName, failures from Class.forName or newInstance are not caught here and
     * reach the caller; the class needs an accessible no-argument constructor.
     */
    fun constructDefaultObject(inClassName: String): Any? {
        getFullyQualifiedClassName(inClassName)?.let {
            return Class.forName(it).newInstance()
        }
        return null
    }

    /**
     * Reflection failures are printed and become a null result, so null means either a null
     * constructor was passed or the call failed.
     */
    fun constructObject(inClassConstructor: Constructor<*>?, vararg inConstructorParams: Any): Any? {
        inClassConstructor ?: return null
        var retObj: Any? = null
        try {
            retObj = inClassConstructor.newInstance(*inConstructorParams)
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        return retObj
    }

    fun constructorForClass(inClassName: String, vararg inConstructorTypes: Class<*>): Constructor<*>? {
        classForName(inClassName)?.let {
            try {
                return it.getConstructor(*inConstructorTypes)
            } catch (ignored: NoSuchMethodException) { }
        }
        return null
    }

    /**
     * Identity is checked first, then a null or wrong-type other is unequal; only a same-type
     * other reaches the callback, and the result is false when no callback is given. Example:
     * genericEquals(a, b, Foo::class.java, null) is true only when a === b.
     */
    fun genericEquals(inThis: Any, inOther: Any?, inClass: Class<*>, inCallback: ((Any) -> Boolean)?) =
        when {
            inThis === inOther -> true
            inOther == null || !inClass.isInstance(inOther) -> false
            inCallback == null -> false
            else -> inCallback.invoke(inOther)
        }

    /**
     * Names starting with "com." are taken as already qualified; any other value is used as a
     * string resource name whose text is the class name.
     */
    fun getFullyQualifiedClassName(inClassName: String): String? = with(inClassName) {
        when {
            startsWith("com.") -> this
            else -> ResourceHelper.getStringByName(this)
        }
    }

    fun getMethod(inClassObj: Class<*>, inMethodName: String, vararg inMethodParams: Class<*>): Method? {
        var retMethod: Method? = null

        // getDeclaredMethod finds methods declared on this exact class, including non-public ones,
        // but not inherited ones.
        try {
            retMethod = inClassObj.getDeclaredMethod(inMethodName, *inMethodParams)
        } catch (ignored: NoSuchMethodException) { }

        return retMethod
    }

    fun hasMethod(inClassObj: Class<*>, inMethodName: String, vararg inMethodParams: Class<*>): Boolean {
        return getMethod(inClassObj, inMethodName, *inMethodParams) != null
    }

    /**
     * A null method, any exception thrown while invoking, and a void or null-returning method all
     * give null, so callers cannot tell these cases apart.
     */
    fun invokeMethod(inMethod: Method?, inReceiver: Any, vararg inMethodParams: Any): Any? {
        try {
            inMethod?.let {
                return it.invoke(inReceiver, *inMethodParams)
            }
        } catch (ignored: Exception) { }
        return null
    }

    fun readParcelString(inParcel: Parcel) = with(inParcel.readString()) {
        when (this) {
            "null" -> null
            else -> this
        }
    }

    /**
     * Null is written as the text "null" so readParcelString can map it back; values must be read
     * in the same order they were written.
     */
    fun writeParcelString(outParcel: Parcel, inString: String?) = when (inString) {
        null -> outParcel.writeString("null")
        else -> outParcel.writeString(inString)
    }


    fun getMethod(inObject: Any, inMethodName: String, vararg inMethodParams: Class<*>): Method? =
        getMethod(inObject.javaClass, inMethodName, *inMethodParams)

    fun hasMethod(inObject: Any, inMethodName: String, vararg inMethodParams: Class<*>): Boolean =
        hasMethod(inObject.javaClass, inMethodName, *inMethodParams)

    fun constructorForClass(inClassObj: Class<*>?, vararg inConstructorTypes: Class<*>): Constructor<*>? {
        inClassObj ?: return null

        // getConstructor finds only public constructors whose parameter types match exactly.
        try {
            return inClassObj.getConstructor(*inConstructorTypes)
        } catch (ignored: NoSuchMethodException) { }
        return null
    }

}
