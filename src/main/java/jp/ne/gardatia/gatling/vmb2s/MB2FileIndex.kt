/*
 * Marks types that carry a zero-based file index, which is distinct from the one-based file
 * numbers.
 */
package jp.ne.gardatia.gatling.vmb2s

/**
 * 0 から始まるファイルインデックスを持つもの.
 */
interface MB2FileIndex {
    val fileIndex: Int
}
