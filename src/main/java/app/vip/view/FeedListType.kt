/*
 * Carries the full ArrayList<HomeFeedBean> generic type for Gson deserialization.
 */
package app.vip.view

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.HomeFeedBean

class FeedListType : TypeToken<ArrayList<HomeFeedBean>>()
