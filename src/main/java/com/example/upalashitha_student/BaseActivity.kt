package com.example.upalashitha_student

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import java.util.Locale

/**
 * Every screen extends this. Each one starts in the language last chosen ("en" or "kn", kept in
 * shared preferences); on a screen whose layout includes layout_language_switcher,
 * btnLanguageSelector switches between English and Kannada and shows the screen again.
 */
open class BaseActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale(language(newBase)))
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onContentChanged() {
        super.onContentChanged()
        findViewById<View>(R.id.btnLanguageSelector)?.setOnClickListener {
            val next = if (language(this) == "kn") "en" else "kn"
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_LANGUAGE, next).apply()
            recreate()
        }
    }

    private fun language(context: Context): String =
        context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_LANGUAGE, "en") ?: "en"

    private companion object {
        const val PREFS = "settings"
        const val KEY_LANGUAGE = "language"
    }
}
