/*
 * Captures the generic film-list type so Gson can deserialize JSON arrays into it.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.FilmBean

class FilmListType : TypeToken<ArrayList<FilmBean>>()
