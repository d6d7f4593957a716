/*
 * Gson type token that SearchResultCallback uses to parse search results into an ArrayList of
 * FilmBean.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.FilmBean

import java.util.ArrayList

class SearchFilmListToken : TypeToken<ArrayList<FilmBean>>()
