/*
 * Gson type token for parsing a JSON array into an ArrayList of FilmBean.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.FilmBean

import java.util.ArrayList

class FilmListToken : TypeToken<ArrayList<FilmBean>>()
