package io.adrop.example

import android.app.Application
import io.adrop.ads.Adrop

/** The example host app: initializes the SDK once, as every host app does. */
class ExampleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so every ad load comes after initialize.
        Adrop.initialize(this, false)
    }
}
