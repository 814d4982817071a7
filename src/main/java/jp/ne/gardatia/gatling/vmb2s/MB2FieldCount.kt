/*
 * A field count from 0 up to and including MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE. The constructor
 * throws on out-of-range values, while createOrNull returns null instead.
 */
package jp.ne.gardatia.gatling.vmb2s

import kotlin.sequences.Sequence

/**
 * フィールド数
 */
data class MB2FieldCount(
   val value: Int
) {
   companion object {
      @JvmStatic
      fun createOrNull(value: Int): MB2FieldCount? {
         if (!validValue(value)) return null
         return MB2FieldCount(value)
      }

      @JvmStatic
      val EMPTY: MB2FieldCount
         get() = MB2FieldCount(0)

      private fun validValue(value: Int): Boolean {
         return value >= 0 && MB2_MAX_COUNT_OF_FIELDS_IN_BINARY_FILE >= value
      }
   }

   init {
      require(validValue(value)) { "指定されたフィールド数が異常です." }
   }

   val isEmpty get(): Boolean = value == 0

   val range get(): IntRange = 0 until value

   /**
    * A count of 3 lazily yields indices 0, 1 and 2, and every index stays below the maximum, so
    * MB2FieldIndex validation passes.
    */
   val indices get(): Sequence<MB2FieldIndex> = range.asSequence().map { MB2FieldIndex(it) }

   fun toInt(): Int = value

   override fun toString(): String = value.toString()
}
