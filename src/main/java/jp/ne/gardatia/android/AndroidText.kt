/*
 * Text that is both a CharSequence and a Parcelable, so it can be put into a Bundle and also shown
 * directly. Every CharSequence member reads from text.
 */
package jp.ne.gardatia.android

import android.os.Parcelable
import android.support.annotation.StringRes

/**
 * 画面に出す文字列。文字列リソース (AndroidResourceText) か、文字列そのもの (AndroidStringText)。
 * CharSequence としては text と同じ文字列。
 */
abstract class AndroidText : CharSequence, Parcelable {
    abstract val text: String

    /**
     * リソースのエントリ名。リソースでなければ null。
     */
    abstract val entryName: String?

    override val length: Int
        get() = text.length

    override fun get(index: Int): Char = text[index]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text.subSequence(startIndex, endIndex)

    override fun toString(): String = text
}

/**
 * Named like the class so that a call reads as a constructor; it gives the same result as
 * androidTextOf(id).
 */
fun AndroidText(@StringRes id: Int): AndroidText = AndroidResourceText(id)

fun androidTextOf(@StringRes id: Int): AndroidText = AndroidResourceText(id)

fun androidTextOf(text: String): AndroidText = AndroidStringText(text)
