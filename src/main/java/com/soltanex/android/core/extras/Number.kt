/*
 * Normalises a Float, Double, Int or numeric String into all four of Int, Long, Float and Double
 * when constructed. The values are read through getters, and the static parse shortcuts build a
 * throwaway instance.
 */
package com.soltanex.android.core.extras

class Number {
	
	// members
	
	private var intVal: Int? = 0
	private var longVal: Long? = 0
	private var floatVal: Float? = 0f
	private var doubleVal: Double? = 0.0
	
	// constructor
	
	constructor(inNumber: Any?) {
		// Classes are compared exactly, so null input or any other class, such as Long or Short,
		// matches no branch and leaves every value at zero.
		if (inNumber != null) {
			
			// float
			
			if (inNumber.javaClass == Float::class.javaObjectType) {
				this.floatVal = inNumber as Float
				this.doubleVal = inNumber.toDouble()
				// Conversion to Int or Long truncates toward zero, so 3.9f gives 3.
				this.intVal = inNumber.toInt()
				this.longVal = inNumber.toLong()
			}
			
			// double
			
			else if (inNumber.javaClass == Double::class.javaObjectType) {
				this.doubleVal = inNumber as Double
				this.floatVal = inNumber.toFloat()
				this.intVal = inNumber.toInt()
				this.longVal = inNumber.toLong()
			}
			
			// int
			
			else if (inNumber.javaClass == Int::class.javaObjectType) {
				this.intVal = inNumber as Int
				this.longVal = intVal?.toLong()
				this.floatVal = inNumber.toFloat()
				this.doubleVal = inNumber.toDouble()
			}
			
			// string
			
			else if (inNumber.javaClass == String::class.java) {
				val stringNum = inNumber.toString()
				// A string like "1.5" throws NumberFormatException here before the float and
				// double parses run, while "12" yields 12, 12L, 12.0f and 12.0.
				this.intVal = stringNum.toInt()
				this.longVal = stringNum.toLong()
				this.floatVal = stringNum.toFloat()
				this.doubleVal = stringNum.toDouble()
			}
		}
	}
	
	// methods
	
	fun doubleValue(): Double? {
		return doubleVal
	}
	fun floatValue(): Float? {
		return floatVal
	}
	fun intValue(): Int? {
		return intVal
	}
	fun longValue(): Long? {
		return longVal
	}
	
	companion object {
		
		// static methods
		
		fun parseDouble(inNumber: Any): Double? {
			return Number(inNumber).doubleValue()
		}
		fun parseFloat(inNumber: Any): Float? {
			return Number(inNumber).floatValue()
		}
		fun parseInt(inNumber: Any): Int? {
			return Number(inNumber).intValue()
		}
		fun parseLong(inNumber: Any): Long? {
			return Number(inNumber).longValue()
		}
	}
}
