package com.elrero.common.component.preview.utils

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Like lazy, but for the fragment's current view: the value is worked out again once the fragment
 * has a new view, so it never holds one that was destroyed.
 */
fun <T> viewLazy(initializer: () -> T): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    private var view: View? = null
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        if (view == null || view !== thisRef.view) {
            view = thisRef.view
            value = initializer()
        }
        return value as T
    }
}
