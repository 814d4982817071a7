package jp.ne.gardatia.gatling.shell.stdfile

/**
 * ファイルのデータ. フィールドごとのバイナリ.
 */
class GSFileData(val fields: List<ByteArray>)
