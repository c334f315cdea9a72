/*
 * Builds a new list of supported languages on each call. Each entry holds a flag drawable, an
 * empty string, a display name and a two-letter code.
 */
package com.lib.language.utils

import com.lib.language.R
import com.lib.language.model.LanguageModel

object LocationExt {
    fun getListLocationSupport(): MutableList<LanguageModel> {
        return ArrayList<LanguageModel>().apply {
            // Only English sets isSelect, so it is the entry that starts out selected.
            add(LanguageModel(R.drawable.flag_us, "", "English", "en", isSelect = true))
            add(LanguageModel(R.drawable.flag_spain, "", "Español", "es"))
            add(LanguageModel(R.drawable.flag_italy, "", "Italiano", "it"))
            add(LanguageModel(R.drawable.flag_thailand, "", "ไทย", "th"))
            add(LanguageModel(R.drawable.flag_vietnam, "", "Tiếng Việt", "vi"))
        }
    }
}
