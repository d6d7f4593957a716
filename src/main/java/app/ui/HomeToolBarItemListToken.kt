/*
 * Gson type token that lets HomeObserver parse a JSON array into ArrayList<HomeToolBarItemBean>.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.HomeToolBarItemBean

class HomeToolBarItemListToken : TypeToken<ArrayList<HomeToolBarItemBean>>()
