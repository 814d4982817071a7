/*
 * Chooses the file that a list of MBField values is saved to and hands the write to a
 * LocalFileIOAdapter. write calls findRealPath, which lists the target's parent directory, prefers
 * an exact-case match, falls back to a case-insensitive sibling that is a file, and reports
 * collisions with non-files through onNotFile. The helpers turn I/O and security failures into
 * false or skipped entries instead of letting them escape.
 */
package jp.co.lordarel.sketchbook2.touch.localfileio

import java.io.File
import java.io.FileFilter
import java.io.IOException

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.ne.gardatia.logger.Loggers

class LocalFileIO(
    val adapter: LocalFileIOAdapter = LocalFileIOAdapterProvider.create(),
) {

    companion object {
        private val LOG = Loggers.Logger(LocalFileIO::class)
    }

    val supportExtensions
        get() = adapter.supportExtensions

    fun write(
        path: LocalFilePath,
        fields: List<MBField>,
        onNotFile: (collidedPath: LocalFilePath) -> Unit,
    ): LocalFilePath?
    {
        // IOExceptions from findRealPath lie outside the try below and reach the caller unchanged;
        // a null result means onNotFile was already called.
        val canonicalPath = findRealPath(path, onNotFile) ?: run {
            LOG.error("LocalFileIO.write: Cannot fetch file path from file system.")
            return null
        }
        // The adapter receives the canonical form, but write returns the resolved path as it
        // appeared in the directory listing.
        val canonicalFile = canonicalPath.canonicalOrNull ?: run {
            onNotFile(canonicalPath)
            LOG.error("LocalFileIO.write: Cannot fetch canonical file path from file system.")
            return null
        }
        try {
            adapter.write(canonicalFile, fields)
            return canonicalPath
        } catch (e: IOException) {
            throw e
        } catch (e: SecurityException) {
            throw e
        } catch (t: Throwable) {
            val msg = "Unhandled Exception in ${adapter.javaClass.canonicalName}.write"
            LOG.error(msg, t)
            throw IOException(msg, t)
        }
    }

    /**
     * 与えられたパスと同じディレクトリにある子要素から、実際に書き込むべきパスを探して返します。
     * 大文字小文字まで一致するパスが存在する場合は、与えられたパスがファイルであればそれを返します。
     * 大文字小文字を無視して一致するパスが存在する場合は、それがファイルであればそのパスを返します。
     * 一致するパスがなく、与えられたパスも実在しない場合は与えられたパスを返します。
     * ファイル以外と衝突した場合はonNotFileを呼び出してnullを返します。
     */
    fun findRealPath(
        path: LocalFilePath,
        onNotFile: (collidedPath: LocalFilePath) -> Unit,
    ): LocalFilePath?
    {
        // Throws for a bare name such as "a.txt", whose parent is null, and when the parent cannot
        // be listed. Children are built from parent.toFile(), so their strings share path's prefix
        // and can be compared as text.
        val parent = path.getParent() ?: throw IOException("parent file path is not specified")
        val currentPathList = retrieveChildList(parent.toFile()) ?: throw IOException("not accessible")

        // 大文字小文字まで一致するパスがあるか調べる
        val equalsSensitive = currentPathList.firstOrNull { either ->
            path.equalsSensitiveCase(either)
        }
        if (equalsSensitive != null) {
            // The listed entry and path have the same string, so path itself is checked; a
            // directory with that exact name is a collision.
            if (isFile(path.toFile())) return path
            onNotFile(equalsSensitive)
            return null
        }


        // 大文字小文字を無視して一致するパスがあるか調べる
        // ファイルであるか実在しないパスを優先して返す
        var match: LocalFilePath? = null
        // Keeps the last case-insensitive match unless one is a file or does not exist, which ends
        // the scan. Example: dir/Note.txt in a dir holding the file note.txt stops on dir/note.txt
        // and returns it, so the existing file is overwritten.
        for (either in currentPathList) {
            if (!path.equalsIgnoreCase(either)) continue
            match = either
            if (isFileOrNone(either.toFile())) break
        }
        if (match == null) {
            // Something exists at path but was not listed, for example an entry dropped by
            // pathSequenceFrom; it counts as a collision.
            if (path.toFile().exists()) {
                onNotFile(path)
                return null
            }
            return path
        }
        // Needed because the loop can end on a match that is a directory, which then goes to
        // onNotFile.
        if (isFile(match.toFile())) return match
        onNotFile(match)
        return null
    }

    private fun retrieveChildList(target: File): List<LocalFilePath>?
    {
        val currentPathList = target.listFiles()?.asSequence()?.let(::pathSequenceFrom)?.toList()
        return currentPathList
    }

    /**
     * 本ファイルが実在しないか、実在してもファイルである場合にtrueを返します。
     * 本ファイルが実在していてもディレクトリである場合はfalseを返します。
     */
    private fun isFileOrNone(subject: File): Boolean
    {
        return try {
            val canonicalFile = subject.canonicalFile
            canonicalFile.isFile || (!subject.exists())
        } catch (e: IOException) {
            LOG.error("IOException in isNotFile: " + e.message, e)
            false
        } catch (e: SecurityException) {
            LOG.error("SecurityException in isNotFile: " + e.message, e)
            false
        } catch (e: Throwable) {
            LOG.error("Unhandled \"" + e + "\" in File: " + e.message, e)
            false
        }
    }
    private fun isFile(subject: File): Boolean
    {
        return try {
            val canonicalFile = subject.canonicalFile
            canonicalFile.isFile
        } catch (e: IOException) {
            LOG.error("IOException in isNotFile: " + e.message, e)
            false
        } catch (e: SecurityException) {
            LOG.error("SecurityException in isNotFile: " + e.message, e)
            false
        } catch (e: Throwable) {
            LOG.error("Unhandled \"" + e + "\" in File: " + e.message, e)
            false
        }
    }

    private fun retrieveFileList(target: File): List<LocalFilePath>?
    {
        val currentFileList: List<LocalFilePath>? = target.listFiles(FileFilter { file -> isFile(file) })
            ?.asSequence()
            ?.let(::pathSequenceFrom)
            ?.toList()

        return currentFileList
    }

    /**
     * canonicalPath is only a probe: its result is discarded and the listed File is wrapped as is,
     * while entries whose canonicalization throws are logged and dropped.
     */
    private fun pathSequenceFrom(target: Sequence<File?>)
            = target
        .filterNotNull()
        .map map@ { file ->
            try {
                file.canonicalPath
                return@map LocalFilePath.create(file)
            } catch (e: IllegalArgumentException) {
                LOG.error("IllegalArgumentException in retrieveFileList: " + e.message, e)
                return@map null
            } catch (e: IOException) {
                LOG.error("IOException in retrieveFileList: " + e.message, e)
                return@map null
            } catch (e: SecurityException) {
                LOG.error("SecurityException in retrieveFileList: " + e.message, e)
                return@map null
            } catch (e: Throwable) {
                LOG.error("Unhandled \"" + e + "\" in File: " + e.message, e)
                return@map null
            }
        }
        .filterNotNull()

}
