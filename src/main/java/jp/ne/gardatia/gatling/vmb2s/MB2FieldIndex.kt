/*
 * A zero-based field index below MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE. The constructor throws on
 * other values, while createOrNull returns null instead.
 */
package jp.ne.gardatia.gatling.vmb2s

/**
 * フィールドインデックス
 */
data class MB2FieldIndex(
   val index: Int
) {
   companion object {
      @JvmStatic
      fun createOrNull(value: Int): MB2FieldIndex? {
         if (!validIndex(value)) return null
         return MB2FieldIndex(value)
      }

      private fun validIndex(value: Int): Boolean {
         // The upper bound is exclusive here, unlike MB2FieldCount, where the maximum itself is
         // allowed.
         return value >= 0 && MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE > value
      }
   }

   init {
      require(validIndex(index)) { "指定されたフィールドインデックスが異常です." }
   }

   fun toInt(): Int = index

   fun toShort(): Short = index.toShort()

   override fun toString(): String = index.toString()
}
