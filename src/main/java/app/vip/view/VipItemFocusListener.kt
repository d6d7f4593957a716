/*
 * Recolors five text views inside a VIP item when it gains or loses focus, resolving each color
 * through the fragment's resources on every change. With focus the views take
 * vip_money_color_focus or its 60pct variant; without focus, money and unit use vip_money_color
 * and the description white.
 */
package app.vip.view

import android.view.View
import android.widget.TextView
import com.m1905.tv.R
import com.m1905.tv.fragment.VipFragment

class VipItemFocusListener(val fragment: VipFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        view.findViewById<TextView>(R.id.vip_item_money).setTextColor(if (hasFocus) fragment.resources.getColor(R.color.vip_money_color_focus) else fragment.resources.getColor(R.color.vip_money_color))
        view.findViewById<TextView>(R.id.vip_item_money_unit).setTextColor(if (hasFocus) fragment.resources.getColor(R.color.vip_money_color_focus) else fragment.resources.getColor(R.color.vip_money_color))
        // discount_origin and tips use 60pct colors in both states, vip_money_color_focus_60pct or
        // white_opacity_60pct.
        view.findViewById<TextView>(R.id.vip_item_discount_origin).setTextColor(if (hasFocus) fragment.resources.getColor(R.color.vip_money_color_focus_60pct) else fragment.resources.getColor(R.color.white_opacity_60pct))
        view.findViewById<TextView>(R.id.vip_item_description).setTextColor(if (hasFocus) fragment.resources.getColor(R.color.vip_money_color_focus) else fragment.resources.getColor(R.color.white))
        view.findViewById<TextView>(R.id.vip_item_tips).setTextColor(if (hasFocus) fragment.resources.getColor(R.color.vip_money_color_focus_60pct) else fragment.resources.getColor(R.color.white_opacity_60pct))
    }

}
