/*
 * Wraps a context so its resources use the language stored by the picker screen, falling back to a
 * default. It also sets the JVM default locale, so formatting across the process follows the same
 * language.
 */
package com.lib.language.utils

import android.content.Context
import android.content.res.Configuration
import com.lib.language.activity.SelectLanguageScreen
import java.util.Locale

object LocaleHelper {
    private const val DEFAULT_LANGUAGE = "en"

    /**
     * Returns a context in the language saved by SelectLanguageScreen, English when none is saved.
     */
    @JvmStatic
    fun onAttach(context: Context?): Context {
        // A null context fails here with a NullPointerException.
        return onAttach(context!!, DEFAULT_LANGUAGE)
    }

    /**
     * Returns a context in the saved language, or in defaultLanguage when none is saved. The
     * language also becomes the process default locale.
     */
    @JvmStatic
    fun onAttach(context: Context, defaultLanguage: String): Context {
        val language = SelectLanguageScreen.getSavedLanguage(context) ?: defaultLanguage
        // The stored code is read as a BCP 47 tag, so a value such as "pt-BR" keeps its region.
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // The caller's context is left unchanged. Only the returned context carries the new
        // locale.
        return context.createConfigurationContext(config)
    }
}
