/*
 * Captures the generic type ArrayList<AdBean> so Gson can parse ad lists with their element type.
 */
package app.ad

import com.google.gson.reflect.TypeToken
import com.m1905.tv.ad.AdBean

class AdListTypeToken : TypeToken<ArrayList<AdBean>>()
