/*
 * Gson type token that lets UserCenterFavorObserver parse a JSON array into ArrayList<FilmBean>.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.FilmBean

class FavorFilmListToken : TypeToken<ArrayList<FilmBean>>()
