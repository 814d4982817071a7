/*
 * Turns the machine's file infos, keyed by file index, into a sorted list that drops entries whose
 * field count is outside 1..MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE. Iteration yields (index, file)
 * pairs in ascending index order, and toDenseList fills every index below MB2_MAX_FILE_NO.
 */
package jp.co.lordarel.mb2.remote.file

import jp.ne.gardatia.gatling.shell.stdfile.GSFileInfo
import jp.ne.gardatia.gatling.vmb2s.MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE
import jp.ne.gardatia.gatling.vmb2s.MB2_MAX_FILE_NO

/**
 * 装置に保存されたファイル (フィールド数 1..51 のもの) を、ファイルインデックスをキーにして並べたもの.
 * 表示名は保存名から見出し "F000_" を除いたものに、ファイルNo (インデックス + 1) の見出しを付けたもの (保存名と同じ形).
 */
class RemoteFileSparseList(fileInfos: Map<Int, GSFileInfo>) : Iterable<Pair<Int, RemoteFile>> {

    /**
     * Sorting comes first so the filter and the mapping keep ascending index order. The file
     * number passed on is index + 1, so index 0 becomes file 1.
     */
    private val files: Map<Int, RemoteFile> = fileInfos.toSortedMap()
        .filterValues { it.property.fieldCount in 1..MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE }
        .mapValues { (index, info) -> RemoteFile(info.name.decode(), index + 1).normalize() }

    override fun iterator(): Iterator<Pair<Int, RemoteFile>> = files.toList().iterator()

    /** 全ファイルインデックス分の一覧. ファイルのない位置は名前が空. */
    fun toDenseList(): RemoteFileDenseList =
        RemoteFileDenseList((0 until MB2_MAX_FILE_NO).map { files[it] ?: RemoteFile("", it + 1) })
}

/**
 * 位置がファイルインデックスである一覧.
 */
class RemoteFileDenseList(private val files: List<RemoteFile>) {
    fun toStringList(): List<String> = files.map { it.toString() }
}
