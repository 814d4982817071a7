/*
 * Caches the remote file list so repeated loadFileList calls share one fetch, and reloadFileList
 * discards that cache and fetches again at once. readFileList gets a GSFileIO from the provider
 * and asks it for file info. It drops missing entries but keys each remaining entry by its
 * original position, so the list stays sparse. A null info list raises MBUnreadException, and a
 * GSTimeOutException is rethrown as MBTimeOutException.
 */
package jp.co.lordarel.mb2.remote.file

import android.util.Log
import java.util.UUID
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIO
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIOProvider
import jp.ne.gardatia.gatling.shell.stdfile.GSFileInfo

class MBRemoteFileRepositoryWithCache : RemoteFileRepository {
    val TAG = javaClass.simpleName + ":" + UUID.randomUUID().toString()
    /**
     * The getter calls the provider's create() on every read, so readFileList reads it once into a
     * local and uses that one object throughout.
     */
    private val fileIO: GSFileIO
        get() = GSFileIOProvider.defaultLoader().create()

    /**
     * Kotlin lazy does not cache a thrown exception, so after a failed fetch the next value access
     * runs readFileList again.
     */
    private var fileListStore = lazy { readFileList() }

    @Throws(MBTimeOutException::class, MBUnreadException::class)
    override fun reloadFileList(): RemoteFileSparseList {
        // Replacing the holder drops the cached list; reading value right away makes any fetch
        // error surface from this call.
        fileListStore = lazy { readFileList() }
        return fileListStore.value
    }

    @Throws(MBTimeOutException::class, MBUnreadException::class)
    override fun loadFileList(): RemoteFileSparseList = fileListStore.value

    /**
     * ファイルリストを取得する
     */
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    private fun readFileList(): RemoteFileSparseList {
        try {
            Log.i("MBRemoteFileRepository", "[ReadFileList] Start")

            val gsFileIO = fileIO

            // ファイル情報を取得
            Log.i("MBRemoteFileRepository", "[ReadFileList] Call [GSFileIO.retrieveFileInfo()]")

            val fileInfoList = gsFileIO.retrieveFileInfo()

            val fileList = fileInfoList?.asSequence()?.let { sequence ->
                // ファイル一覧を作成
                Log.i("MBRemoteFileRepository", "[ReadFileList] Make an answer.")

                // 欠けている要素を除き、位置と対応付ける
                val sparse: (Int, GSFileInfo?) -> Pair<Int, GSFileInfo>? = { index, fileInfo -> fileInfo?.let { index to it } }
                // For [a, null, b] this yields {0=a, 2=b}; indices are unique, so no entry is lost
                // in toMap.
                sequence.mapIndexed(sparse).filterNotNull().toMap()
            }

            // Only a null result is an error; an empty info list gives an empty map.
            if (fileList == null) {
                throw MBUnreadException()
            } else {
                return RemoteFileSparseList(fileList)
            }
        } catch (e: GSTimeOutException) {
            throw MBTimeOutException(e)
        }

    }
}
