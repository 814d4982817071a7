package jp.ne.gardatia.gatling.shell.stdfile

/**
 * 装置に保存されたファイルの読み出し.
 */
interface GSFileIO {
    /** ファイルインデックス順のファイル情報 */
    fun retrieveFileInfo(): List<GSFileInfo?>?

    /** 装置が現在保持しているファイル */
    fun retrieveCurrentFileData(): GSFileData

    /** ファイル No [fileNo] (1 から) のファイル */
    fun retrieveFileAt(fileNo: Int): GSFileData
}
