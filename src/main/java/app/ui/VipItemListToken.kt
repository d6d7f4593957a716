/*
 * Gson type token for parsing a JSON array into an ArrayList of VipItemBean.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import com.m1905.tv.bean.VipItemBean

import java.util.ArrayList

class VipItemListToken : TypeToken<ArrayList<VipItemBean>>()
