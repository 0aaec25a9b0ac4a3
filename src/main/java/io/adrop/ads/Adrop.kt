/*
 * Entry point that stores the production flag, logs a warning outside production, and turns the
 * shared AdropCore on only when the country check passes for the given target countries. When it
 * is enabled, it keeps the application, launches ApplyConfigLambda and then LoadConfigLambda on
 * the core's launcher with the same repository, and creates a screen tracker if none exists.
 */
package io.adrop.ads

import android.app.Application
import android.util.Log
import ads.core.AdropCore
import ad.core.ApplyConfigLambda
import ad.core.LoadConfigLambda
import app.adrop.session.ScreenTracker

object Adrop {
    @JvmStatic
    var isProduction = false
        private set

    /**
     * Passes an empty country array, so this overload behaves like calling the three-argument form
     * with no countries.
     */
    fun initialize(context: Application, production: Boolean = false) {
        initialize(context, production, emptyArray())
    }

    fun initialize(context: Application, production: Boolean, targetCountries: Array<String> = emptyArray()) {
        // Set before the country check, so the flag changes even when the core ends up disabled.
        isProduction = production

        if (!production) {
            Log.w(
                "Adrop::" + Adrop::class.java.simpleName,
                """
                    ⚠️ !!ATTENTION!! ⚠️
                    Adrop is not in production mode.
                    Please make sure that the Adrop SDK is set to production mode before deployment.
                    Learn more: https://docs.vendor.example/fundamentals/get-started/add-sdk-to-android#initialize
                """.trimIndent()
            )
        }

        AdropCore.getInstance().let { instance ->
            instance.enabled = AdropCore.isCountryAllowed(
                countries = targetCountries
            )

            // Setup only runs when the target countries allow it
            if (instance.enabled) {
                instance.application = context

                // Read once so both config tasks get the same repository instance.
                val repository = instance.adRepository
                instance.launcher.launch(
                    ApplyConfigLambda(instance, repository)
                )
                instance.launcher.launch(
                    LoadConfigLambda(instance, repository, null)
                )
                // Calling initialize again keeps the tracker that already exists instead of
                // building a new one.
                if (instance.tracker == null) {
                    instance.tracker = ScreenTracker(context)
                }
            }
        }
    }
}
