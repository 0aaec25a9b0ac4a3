/*
 * Derives a short screen name from a context. For a FragmentActivity it uses the first listed
 * fragment, or the activity's own class name when there are no fragments. Any other context, or
 * null, yields "".
 */
package ad.util

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager

object FragmentNameResolver {
    fun getFragmentName(ctx: Context?): String {
        var result = ""
        if (ctx == null) return result
        if (ctx is FragmentActivity) {
            val fragmentList = ctx.supportFragmentManager.fragments
            if (fragmentList.isEmpty()) return ctx.localClassName.substringAfterLast(".")
            var fragment: Fragment
            // Only the first fragment is examined, because the loop breaks after one pass.
            for (i in fragmentList) {
                fragment = i
                result = when {
                    fragment.view?.parent is ViewPager -> {
                        val viewPager = fragment.view?.parent as ViewPager
                        // Names the class of the item the adapter returns for the pager's current
                        // position.
                        viewPager.adapter?.instantiateItem(viewPager, viewPager.currentItem)?.javaClass?.simpleName ?: ""
                    }
                    fragment is NavHostFragment -> {
                        val currentFragment = fragment.navController.currentDestination.toString()
                        // Pulls the class name out of the destination's text, so
                        // "class=com.app.HomeFragment" gives "HomeFragment". No match gives "".
                        Regex("class=([\\w.]+)").find(currentFragment)?.groupValues?.get(1)?.substringAfterLast(".") ?: ""
                    }
                    else -> {
                        "${fragment.javaClass.simpleName}"
                    }
                }
                break
            }
        }
        return result
    }
}
