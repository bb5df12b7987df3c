package com.soltanex.android.utils.helpers

object CollectionsHelper {

    /**
     * Given two or more lists, concatenate them together and return a new list
     *
     * @param  lists  List of lists to concatenate
     *
     * @return new list of all combined objects
     */
    fun <T> concatenate(vararg lists: List<T>): List<T> {
        // Order is kept, earlier lists first, and zero lists give an empty list.
        return lists.toList().flatten()
    }
}
