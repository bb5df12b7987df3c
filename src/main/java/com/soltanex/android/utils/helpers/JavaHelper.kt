package com.soltanex.android.utils.helpers

import android.os.Parcel

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/** A helper object that provides some generic utility functions dealing with the reflective
 * routines in Java.
 */
object JavaHelper {

    fun classForObject(inObj: Any?): Class<*>? {
        return inObj?.javaClass
    }

    fun classNameForObject(inObj: Any?): String? {
        return inObj?.javaClass?.name
    }

    /** Constructs an object of the given class using the provided constructor parameters.
     *
     * Any errors occuring in the process result in a nil return value.
     *
     * @param inClassConstructor The constructor to use for creating the object.
     * @param inConstructorParams The parameters to pass through to the construction method.
     * @return An object of the given type constructed using the provided parameters.
     */
    @Suppress("unused")
    fun constructObject(inClassConstructor: Constructor<*>?, vararg inConstructorParams: Any): Any? {
        try {
            // A null constructor returns null without throwing; other exceptions, such as one from
            // an unknown vararg type, are not caught here.
            return inClassConstructor?.newInstance(*inConstructorParams)
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        return null
    }

    /** Returns the fully-qualified class name when provided a class name.
     *
     * Names that don't start with "com." are looked up as string resources.
     *
     * @param inClassName The base class name from which to derive a fully-qualified name.
     * @return The fully qualified class name.
     */
    fun getFullyQualifiedClassName(inClassName: String): String? {
        // Names outside the "com." prefix go through the string resources, so a plain key maps to
        // a class name; a missing resource makes the result null.
        return if (!inClassName.startsWith("com."))
            ResourceHelper.getStringByName(inClassName)
        else
            inClassName
    }

    /** Returns a constructor for the given class name and parameters
     *
     * @param inClassName The name of the class on which to construct.
     * @param inConstructorTypes The parameters to use for building the constructor.
     * @return The constructor for the class accordingly.
     */
    fun constructorForClass(inClassName: String, vararg inConstructorTypes: Class<*>): Constructor<*>? {
        // The inner return exits the whole function with the try result.
        return classForName(inClassName)?.let { classObj ->
            return try {
                classObj.getConstructor(*inConstructorTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
        }
    }

    /** Returns a constructor for the given class and parameters
     *
     * @param inClassObj The object for which to grab the method.
     * @param inConstructorTypes The parameters to use for building the constructor.
     * @return The constructor for the class accordingly.
     */
    fun constructorForClass(inClassObj: Class<*>?,
                            vararg inConstructorTypes: Class<*>): Constructor<*>? {
        return inClassObj?.let { classObj ->
            return try {
                classObj.getConstructor(*inConstructorTypes)
            } catch (e: NoSuchMethodException) {
                null
            }
        }
    }

    /** Returns a default instantiation of the object for the given classname.
     *
     * If a type can be instantiated using a default constructor, then the method will
     * return one for the caller.
     *
     * @param inClassName The name of the class for the object to be constructed.
     * @return The object corresponding to the base name.
     */
    @Suppress("unused")
    @Throws(java.lang.InstantiationException::class, java.lang.IllegalAccessException::class,
        java.lang.ClassNotFoundException::class)
    fun constructDefaultObject(inClassName: String): Any? {
        return getFullyQualifiedClassName(inClassName)?.let { className ->
            Class.forName(className).newInstance()
        }
    }

    /** Returns the class for the given classname.
     *
     * If the classname passed in does not start with "com.", then it is looked up by
     * name among the string resources through the ResourceHelper interface.
     *
     * @param inClassName The name of the class.
     * @return The Class object for the said name or nil if that object does not exist.
     */
    fun classForName(inClassName: String): Class<*>? {
        return getFullyQualifiedClassName(inClassName)?.let { className ->
            try {
                // Only ClassNotFoundException is caught; errors from class initialisation
                // propagate.
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }

    /** A generic equality check for two objects.
     *
     * Two references to the same object are equal.  Otherwise, the other object must be
     * an instance of the given class, and the callback decides the result.
     *
     * @param inThis The object on which the check is being performed.
     * @param inOther The object to compare with @inThis
     * @param inClass The class to check for
     * @param inCallback A method to be called after the class has been verified.
     * @return A boolean value indicating if the objects are the same.
     */
    @Suppress("unused")
    fun <T> genericEquals(inThis: Any,
                      inOther: Any?,
                      inClass: Class<T>,
                      inCallback: ((T) -> Boolean)?): Boolean {
        if (inThis === inOther) return true
        if ((inOther == null) || !inClass.isInstance(inOther)) return false

        // Without a callback, objects that are not the same reference are never equal, even when
        // of the right class.
        return inCallback?.let { closure -> closure(inClass.cast(inOther))} ?: false
    }

    /** A generic callback to invoke a method for a given class using the provided
     * parameters.
     *
     * If no method is provided, or the invocation fails, null is returned.
     */
    fun invokeMethod(inMethod: Method?, inReceiver: Any, vararg inMethodParams: Any): Any? {
        try {
            return inMethod?.invoke(inReceiver, *inMethodParams)
        } catch (e: Exception) {
            return null
        }
    }

    /** Returns a method with parameters for an object.
     * @param inClassObj: The class object for which to grab the method.
     * @param inMethodName: The name of the method to check
     * @param inMethodParams: The parameters to the method.
     * @return The method for the class accordingly.
     */
    fun getMethod(
        inClassObj: Class<*>,
        inMethodName: String,
        vararg inMethodParams: Class<*>): Method? {
        return try {
            // getDeclaredMethod finds only methods declared on this exact class, whatever their
            // visibility, and not inherited ones.
            inClassObj.getDeclaredMethod(inMethodName, *inMethodParams)
        } catch (e: NoSuchMethodException) {
            null
        }
    }

    /** Returns a method with parameters for an object.
     * @param inClassObj: The class object for which to grab the method.
     * @param inMethodName: The name of the method to check
     * @param inMethodParams: The parameters to the method.
     * @return True if a non-nil method exists for the call signature.
     */
    fun hasMethod(
        inClassObj: Class<*>,
        inMethodName: String,
        vararg inMethodParams: Class<*>): Boolean {
        return getMethod(inClassObj, inMethodName, *inMethodParams) != null
    }

    /** Returns a method with parameters for an object.
     * @param inObject: The object class to check.
     * @param inMethodName: The name of the method to check
     * @param inMethodParams: The parameters to the method.
     * @return The method for the class accordingly.
     */
    fun getMethod(
        inObject: Any,
        inMethodName: String,
        vararg inMethodParams: Class<*>): Method? {
        return getMethod(inObject.javaClass, inMethodName, *inMethodParams)
    }

    /** Determines if a method with parameters exists for a given class object.
     * @param inObject: The object class to check.
     * @param inMethodName: The name of the method to check
     * @param inMethodParams: The parameters to the method.
     * @return True if a non-nil method exists for the call signature.
     */
    fun hasMethod(
        inObject: Any,
        inMethodName: String,
        vararg inMethodParams: Class<*>): Boolean {
        return hasMethod(inObject.javaClass, inMethodName, *inMethodParams)
    }

    @Suppress("unused")
    fun readParcelString(inParcel: Parcel): String? {
        // A null string is written as "null"; turn it back into null here.
        val stringVal = inParcel.readString()

        // A real string "null" is also read back as null, so that value cannot survive a round
        // trip.
        if (stringVal == "null")
            return null
        else
            return stringVal
    }

    @Suppress("unused")
    fun writeParcelString(outParcel: Parcel, inString: String?) {
        // A null string is written as "null" and turned back into null on reading.
        val valueToWrite = if (inString == null) "null" else inString

        // Always writes a non-null string; readParcelString must be used to read it back.
        outParcel.writeString(valueToWrite)
    }
}
