/*
 * A one-based file number within MB2_MIN_FILE_NO to MB2_MAX_FILE_NO; its fileIndex is fileNo minus
 * one, so 1 maps to 0.
 */
package jp.ne.gardatia.gatling.vmb2s

/**
 * ファイル No
 */
data class MB2FileNo(
   val fileNo: Int
): MB2FileIndex {
   override val fileIndex: Int
      get() = fileNo - 1

   init {
      require(MB2_MIN_FILE_NO <= fileNo && MB2_MAX_FILE_NO >= fileNo)
   }

   override fun toString(): String = fileNo.toString()
}
