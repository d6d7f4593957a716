/*
 * Captures the generic splash-list type so Gson can deserialize JSON arrays into it.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.SplashBean

class SplashListType : TypeToken<ArrayList<SplashBean>>()
