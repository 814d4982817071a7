/*
 * Wraps a File and adds case-aware comparison and extension handling. The String constructor and
 * createOrNull check that the platform can canonicalize the text but keep the path as written,
 * while create and the File constructor skip that check. equals compares the path text
 * case-sensitively; equalsIgnoreCase and equalsInSystem give looser comparisons.
 */
package jp.co.lordarel.sketchbook2.touch.localfileio

import java.io.File
import java.io.IOException

class LocalFilePath private constructor(private val file: File)
{
    companion object
    {
        @JvmStatic
        fun create(file: File) = LocalFilePath(file)

        // Returns null instead of throwing when the text fails the check in toWrapped.
        @JvmStatic
        fun createOrNull(name: String)
            = try
        {
            LocalFilePath(name)
        }
        catch (e: IllegalArgumentException)
        {
            null
        }

        @JvmStatic
        private fun toWrapped(text: String): File
        {
            // The canonical path is computed only to reject text the platform cannot resolve;
            // failures become IllegalArgumentException, and the returned File is built from the
            // original text.
            try {
                File(text).canonicalPath
            } catch (e: IOException) {
                throw IllegalArgumentException("Invalid path", e)
            } catch (e: SecurityException) {
                throw IllegalArgumentException("Validation failed: $e: ${e.message}", e)
            }
            return File(text)
        }

        /**
         * 拡張子の先頭に'.'が付いていない場合は付加して返します。付いている場合はそのまま返します。
         */
        private fun canonicalExteisionOf(arbitraryExtension: String): String {
            val canonical = if (arbitraryExtension.startsWith('.')) arbitraryExtension else ".$arbitraryExtension"
            return canonical
        }

        // Rejects "." and blank text, so the dot-prefixing in canonicalExteisionOf never yields a
        // bare dot.
        private fun isExtension(target: String)
                = target != "." && !target.isBlank()
    }

    constructor(path: String): this(toWrapped(path))

    val fileName = file.name

    fun toFile() = file

    override fun toString() = file.toString()

    fun hasExtension(extension: String): Boolean
    {
        if (!isExtension(extension))
        {
            throw IllegalArgumentException("The extension name should not be blank (Actual:  \"$extension\")")
        }
        val arg = canonicalExteisionOf(extension)
        // The added dot keeps the match at an extension boundary: "memo.TXT" matches "txt" or
        // ".txt", but "memotxt" does not.
        return fileName.endsWith(arg, ignoreCase = true)
    }

    /**
     * Returns the first extension that this path has, or null.
     */
    fun selectExtensionIn(extensions: List<String>): String?
    {
        // All entries are validated before any is matched, so one blank entry throws even if an
        // earlier one would match.
        if (!extensions.all { l -> isExtension(l) })
        {
            throw IllegalArgumentException("The extension name should not be blank (Actual:  \"${extensions.toList()}\")")
        }
        return extensions.firstOrNull { ext -> hasExtension(ext) }
    }

    /**
     * Resolves through File.canonicalFile and wraps the result with the File constructor, so no
     * text check runs; I/O or security failures give null.
     */
    val canonicalOrNull: LocalFilePath?
        get() =
            try {
                LocalFilePath(this.toFile().canonicalFile)
            } catch (e: IOException) {
                null
            } catch (e: SecurityException) {
                null
            }


    fun getParent(): LocalFilePath?
        = toFile().parentFile?.let { l -> LocalFilePath(l) }

    fun setExtensionTo(newExtension: String, oldExtension: String): LocalFilePath
    {
        if (!isExtension(newExtension))
        {
            throw IllegalArgumentException("The newExtension name should not be blank (Actual:  \"$newExtension\")")
        }
        if (!isExtension(oldExtension))
        {
            throw IllegalArgumentException("The oldExtension name should not be blank (Actual:  \"$oldExtension\")")
        }
        val modExtension = canonicalExteisionOf(newExtension)
        val oldPart = canonicalExteisionOf(oldExtension)

        val path = this.toString()

        // Only a trailing old extension is replaced, ignoring case: "a/b.TXT" with new "png" and
        // old "txt" gives "a/b.png", while "a/b.md" gives "a/b.md.png". The result goes through
        // the String constructor and can throw IllegalArgumentException.
        val ret = if (path.endsWith(oldPart, ignoreCase = true))
        {
            buildString {
                append(path.substring(0, path.length - oldPart.length))
                append(modExtension)
            }
        }
        else
        {
            path + modExtension
        }
        return LocalFilePath(ret)
    }

    fun setExtensionTo(newExtension: String, oldExtensions: List<String>): LocalFilePath
    {
        if (!isExtension(newExtension))
        {
            throw IllegalArgumentException("The newExtension name should not be blank (Actual:  \"$newExtension\")")
        }

        // The first old extension in list order that the path has is replaced; when none match,
        // the new extension is appended.
        return selectExtensionIn(oldExtensions)
            ?.let { l -> setExtensionTo(newExtension, l) }
            ?: LocalFilePath(this.toString() + canonicalExteisionOf(newExtension))
    }


    /**
     * 大文字小文字を区別して、ファイルのフルパスがそっくりすべて一致していればtrue、そうでなければfalseを返します
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (this::class.java != other?.let { l -> l::class.java }) return false

        return equalsSensitiveCase(other as LocalFilePath)
    }

    /**
     * 大文字小文字を区別して、ファイルのフルパスがそっくりすべて一致していればtrue、そうでなければfalseを返します
     */
    fun equalsSensitiveCase(other: LocalFilePath)
        = this.toFile().toString() == other.toFile().toString()

    /**
     * 実行中のファイルシステムの規則に従ってパスを比較し、等しければtrue、そうでなければfalseを返します。
     */
    fun equalsInSystem(other: LocalFilePath)
        = this.toFile().equals(other.toFile())


    /**
     * parentFilePath: "T:/SomeThing"
     * filePath1: "T:/SomeThing/something.txt"
     * filePath2: "T:/something/SomeThing.txt"
     * 上の例では、filePath1とfilePath2の大文字小文字に関わらない比較を行うと、trueを返します。
     */
    fun equalsIgnoreCase(other: LocalFilePath): Boolean
    {
        // Compares whole path strings, parent included, so paths differing only in letter case
        // match even on a case-sensitive file system.
        if (!toFile().toString().equals(other.toFile().toString(), ignoreCase = true))
        {
            return false
        }
        return true
    }

    /**
     * File.hashCode follows the platform's case rules, but equal objects have identical path
     * strings and therefore equal hashes.
     */
    override fun hashCode(): Int = 71 + toFile().hashCode()
}
