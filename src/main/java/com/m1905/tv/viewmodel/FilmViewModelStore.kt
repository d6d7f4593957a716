/*
 * Keeps one ViewModelStore for the whole process, created once on first access.
 */
package com.m1905.tv.viewmodel

import androidx.lifecycle.ViewModelStore
import kotlin.LazyThreadSafetyMode

class FilmViewModelStore {
    companion object {
        val store: ViewModelStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ViewModelStore()
        }
    }
}
