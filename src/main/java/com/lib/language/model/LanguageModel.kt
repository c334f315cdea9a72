package com.lib.language.model

import androidx.annotation.DrawableRes

/**
 * One language of the picker: its flag, a second line of text (may be empty), the name shown and
 * the locale code. isSelect marks the row chosen on the screen.
 */
class LanguageModel(
    @DrawableRes val flag: Int,
    val subName: String,
    val name: String,
    val code: String,
    var isSelect: Boolean = false
)
