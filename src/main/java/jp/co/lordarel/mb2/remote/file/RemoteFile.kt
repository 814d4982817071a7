/*
 * Holds a file name and number. normalize strips a leading "F", three digits and "_" and then
 * every character ILLEGAL_CHARACTER matches, and toString rebuilds that prefix from no. For
 * example, "F012_a?b" with no 12 normalizes to "ab" and prints as "F012_ab".
 */
package jp.co.lordarel.mb2.remote.file

import kotlin.text.Regex

data class RemoteFile(var name: String, var no: Int) {
    /**
     * 正規化された状態を返す
     *
     * @return : 正規化された状態
     */
    fun normalize(): RemoteFile = RemoteFile(strNormalize(), no)

    /**
     * 名前の正規化
     *
     * @return : 正規化された名前
     */
    private fun strNormalize(): String = HEADER.replace(name) { "" }.let { ILLEGAL_CHARACTER.replace(it) { "" } }

    /**
     * 文字列化
     *
     * @return : 文字列化された内容
     */
    override fun toString(): String = String.format("F%03d_%s", no, name)

    companion object {
        private val HEADER = Regex("^F([0-9]){3}_")
        private val ILLEGAL_CHARACTER = Regex("[^a-zA-Z0-9-_. ]")
    }
}
