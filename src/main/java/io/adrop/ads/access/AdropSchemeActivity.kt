/*
 * Handles a deep link into the host app: each new or reused launch starts the SDK core if it is
 * not ready, finds the host app's own launcher activity and its label, then reads the link's
 * "code" and "status" query values. An "optin" status shows a loading screen and queues a config
 * load that carries a SchemeCheckLambda holding this activity. Any other link ends in
 * closeActivity, which reopens the found launcher activity and finishes. showLoading, showSuccess
 * and showFailure post their view changes through the core's mainExecutor rather than touching the
 * views directly. They rely on onCreate having bound the views before handleIntent runs.
 */
package io.adrop.ads.access

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ads.core.AdropCore
import ads.ui.SchemeCheckLambda
import ad.core.ApplyConfigLambda
import ad.core.LoadConfigLambda
import ad.util.LazyRegistry
import app.adrop.session.ScreenTracker
import io.adrop.ads.R

class AdropSchemeActivity : AppCompatActivity() {
    /**
     * appName and activityName are filled by the launcher scan in handleIntent, stay null until a
     * match is found, and are never reset, so a later intent whose scan fails keeps the earlier
     * values.
     */
    var appName: String? = null
    var activityName: String? = null
    /**
     * Holds the "code" query value of the last "action" link, or null when the link has none.
     */
    var code: String? = null

    /**
     * These six views are bound in onCreate before handleIntent is called, and the show methods
     * touch them only after that.
     */
    private lateinit var progress: View
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var desc: TextView
    private lateinit var closeBtn: View
    private lateinit var retryBtn: View

    companion object {
        private var launchCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adrop_scheme)

        progress = findViewById(R.id.adrop_scheme_loading)
        icon = findViewById(R.id.adrop_scheme_icon)
        title = findViewById(R.id.adrop_scheme_title)
        desc = findViewById(R.id.adrop_scheme_desc)
        closeBtn = findViewById(R.id.adrop_scheme_close_button)
        retryBtn = findViewById(R.id.adrop_scheme_retry_button)

        closeBtn.setOnClickListener { onCloseClick(it) }
        retryBtn.setOnClickListener { onRetryClick(it) }
        
        // From API 28 the description gets an exact 22dp line height, for example 44px at density
        // 2.0. Older versions lack that setter, so they add 2dp of extra spacing with a 1.1
        // multiplier instead.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            desc.lineHeight = (22 * resources.displayMetrics.density).toInt()
        } else {
            desc.setLineSpacing(
                android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics), 
                1.1f
            )
        }
        
        // Runs after the views are bound, because an optin link calls showLoading straight away.
        handleIntent(intent)
    }

    /**
     * A reused instance receives the new link here and repeats the same flow.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        // Initialize the SDK if its repository cannot be read yet
        try {
            // The uid read is only a probe whose value is discarded: if it throws, the core is
            // treated as not started and is set up in the catch block.
            AdropCore.getInstance().adRepository.uid
        } catch (e: Exception) {
            val adrop = AdropCore.getInstance()
            val targets = arrayOf<String>()
            // The empty targets array is passed as is; the result alone decides whether any setup
            // happens.
            adrop.enabled = AdropCore.isCountryAllowed(targets)
            if (adrop.enabled) {
                adrop.application = application
                val config = adrop.adRepository
                // ApplyConfigLambda and LoadConfigLambda are both queued on launcher. This
                // method does not wait for either one to finish before going on to read the
                // intent.
                adrop.launcher.launch(ApplyConfigLambda(adrop, config))
                adrop.launcher.launch(LoadConfigLambda(adrop, config, null))
                // A tracker is created only when none exists, so running this again never replaces
                // one.
                if (adrop.tracker == null) adrop.tracker = ScreenTracker(application)
            }
            // This read sits outside any try, so a second failure here propagates out of
            // handleIntent.
            adrop.adRepository.uid
        }
        try {
            // The ACTION_MAIN plus CATEGORY_LAUNCHER query lists launcher activities. API 33 and
            // later need the ResolveInfoFlags overload, and both branches pass flags of 0.
            val launchIntent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
            val resolveInfoList = if (android.os.Build.VERSION.SDK_INT >= 33) {
                packageManager.queryIntentActivities(
                    launchIntent,
                    android.content.pm.PackageManager.ResolveInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(launchIntent, 0)
            }
            // Every launcher activity on the device whose class name contains the package name is
            // checked. If several match, the last one wins for both activityName and appName.
            for (resolveInfo in resolveInfoList) {
                val activityInfo = resolveInfo.activityInfo
                val componentName = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                val className = componentName.className
                // The match is a substring test: with a package name of com.example.app, the class
                // com.example.app.MainActivity matches.
                if (className.contains(LazyRegistry.getPackageName())) {
                    activityName = className
                    appName = resolveInfo.loadLabel(packageManager).toString()
                    Log.d("adrop", "activityName $className, appName $appName")
                }
            }
        } catch (e: Exception) {}
        val data = intent?.data
        // A missing intent or link data closes at once. A link with another host does nothing
        // further and does not finish the activity.
        if (intent == null || data == null) {
            closeActivity()
        } else if (data.host == "action") {
            code = data.getQueryParameter("code")
            // Only "optin" starts the check; any other status, or a missing one (null), closes.
            when (data.getQueryParameter("status")) {
                "optin" -> {
                    // Show loading and check status
                    val adrop = AdropCore.getInstance()
                    showLoading()
                    val config = adrop.adRepository
                    // Unlike the startup load, this one is given a SchemeCheckLambda bound to this
                    // activity instead of null.
                    adrop.launcher.launch(LoadConfigLambda(adrop, config, SchemeCheckLambda(adrop, this@AdropSchemeActivity)))
                }
                else -> {
                    closeActivity()
                }
            }
        }
    }

    private fun closeActivity() {
        activityName?.let {
            try {
                // Class.forName loads the activity by name. CLEAR_TOP brings an existing instance
                // forward and drops the activities above it. A load failure is swallowed and
                // finish still runs.
                startActivity(Intent(this, Class.forName(it)).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            } catch (e: Exception) {}
        }
        finish()
    }

    private fun onCloseClick(view: View) {
        // Return to the host app's launcher activity, then finish
        activityName?.let {
            try {
                startActivity(Intent(this, Class.forName(it)).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            } catch (e: Exception) {}
        }
        finish()
    }

    /**
     * Repeats the optin path: loading first, then the same load carrying a SchemeCheckLambda.
     */
    private fun onRetryClick(view: View) {
        val adrop = AdropCore.getInstance()
        showLoading()
        val config = adrop.adRepository
        adrop.launcher.launch(LoadConfigLambda(adrop, config, SchemeCheckLambda(adrop, this@AdropSchemeActivity)))
    }

    fun showLoading() {
        AdropCore.getInstance().mainExecutor.execute {
            // Hide buttons
            retryBtn.visibility = View.GONE
            closeBtn.visibility = View.GONE
            
            progress.visibility = View.VISIBLE
            desc.visibility = View.GONE
            icon.visibility = View.GONE
            // appName is passed as is here, while showSuccess replaces null with an empty string.
            val loadingText = String.format(
                resources.getString(R.string.adrop_scheme_optin_loading_message),
                appName
            )
            title.text = loadingText
            title.textSize = 18f
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                // The loading title uses a 27dp line height, or 3dp of extra spacing before API
                // 28.
                title.lineHeight = (27 * resources.displayMetrics.density).toInt()
            } else {
                title.setLineSpacing(
                    android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics), 
                    1.1f
                )
            }
            // showSuccess later colours the title only through spans, while showFailure resets the
            // colour to black.
            title.setTextColor(resources.getColor(R.color.adrop_scheme_grey, null))
        }
    }

    fun showSuccess() {
        AdropCore.getInstance().mainExecutor.execute {
            progress.visibility = View.GONE
            icon.visibility = View.VISIBLE
            desc.visibility = View.VISIBLE
            icon.setImageResource(R.drawable.icon_adrop_connect_success)
            title.textSize = 22f
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                title.lineHeight = (32 * resources.displayMetrics.density).toInt()
            } else {
                title.setLineSpacing(
                    android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics), 
                    1.1f
                )
            }
            // A null name becomes "", so indexOf returns 0 and end equals start. The name span is
            // then empty and the span from end covers the whole message in black. indexOf picks
            // the first occurrence, so an earlier copy of the name in the text would be coloured
            // instead.
            val name = appName ?: ""
            val msg = resources.getString(R.string.adrop_scheme_optin_success_message)
            val fullMsg = String.format(msg, name)
            val spannable = SpannableStringBuilder(fullMsg)
            val start = fullMsg.indexOf(name)
            val end = start + name.length
            val mainColor = resources.getColor(R.color.adrop_scheme_main, null)
            val secondaryColor = resources.getColor(android.R.color.black, null)
            // The name gets the main colour, and the text before and after it gets black.
            spannable.setSpan(ForegroundColorSpan(mainColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(secondaryColor), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(secondaryColor), end, fullMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.text = spannable
            desc.text = resources.getString(R.string.adrop_scheme_optin_return_to_app_message)
            // Top and bottom margins around the description
            val marginDp = 16
            // Margins scale with density: at 3.0, the 16dp bottom becomes 48px and the 12dp top
            // becomes 36px.
            val marginPx = (marginDp * resources.displayMetrics.density).toInt()
            val marginTopDp = 12
            val marginTopPx = (marginTopDp * resources.displayMetrics.density).toInt()
            (desc.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, marginTopPx, 0, marginPx)
            // Show close, hide retry
            closeBtn.visibility = View.VISIBLE
            // Success offers only close; retry stays hidden.
            retryBtn.visibility = View.GONE
        }
    }

    fun showFailure() {
        AdropCore.getInstance().mainExecutor.execute {
            progress.visibility = View.GONE
            desc.visibility = View.VISIBLE
            icon.visibility = View.VISIBLE
            // Only the size and colour are reset, so the title keeps whatever line height the
            // earlier state set.
            title.textSize = 22f
            title.setTextColor(resources.getColor(android.R.color.black, null))
            title.text = resources.getString(R.string.adrop_scheme_optin_failure_message)
            desc.text = resources.getString(R.string.adrop_scheme_optin_try_again_message)
            icon.setImageResource(R.drawable.icon_adrop_connect_failure)
            // Show close and retry
            closeBtn.visibility = View.VISIBLE
            // Failure shows both buttons: retry runs the check again and close returns to the
            // launcher activity.
            retryBtn.visibility = View.VISIBLE
        }
    }
}
