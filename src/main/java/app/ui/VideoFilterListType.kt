/*
 * Captures the generic filter-list type so Gson can deserialize JSON arrays into it.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.VideoListFilterBean

class VideoFilterListType : TypeToken<ArrayList<VideoListFilterBean>>()
