package jp.co.lordarel.mb2.remote.file

/**
 * 装置に保存されたファイルの一覧.
 */
interface RemoteFileRepository {
    /** 一覧を読み直して返す */
    fun reloadFileList(): RemoteFileSparseList

    /** 一覧を返す */
    fun loadFileList(): RemoteFileSparseList
}
