/*
 * Fragment base whose onDestroyView calls the overridable clearCachedViews hook after super.
 */
package app.vip.view

import androidx.fragment.app.Fragment

open class BaseHomeFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    open fun clearCachedViews() {}

}
