/*
 * Gson type token for parsing JSON into ArrayList<SplashBean>.
 */
package app.splash

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.SplashBean

class SplashListType: TypeToken<ArrayList<SplashBean>>() {
}
