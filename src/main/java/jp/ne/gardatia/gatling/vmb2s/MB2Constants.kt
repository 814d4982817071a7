package jp.ne.gardatia.gatling.vmb2s

/** 1 フィールドのバイナリデータのバイト数 */
const val BINARY_FIELD_BYTE_SIZE = 176

/** 1 ファイルが持てるフィールドの最大数 */
const val MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE = 51

/** ファイル No の範囲 (ファイルインデックス 0..254) */
const val MB2_MIN_FILE_NO = 1
const val MB2_MAX_FILE_NO = 255
