/*
 * Builds preference keys that pair a name with a file mode, and rejects every mode except
 * MODE_PRIVATE when the key is created.
 */
package jp.ne.gardatia.android.preference

import android.content.Context.MODE_MULTI_PROCESS
import android.content.Context.MODE_PRIVATE
import android.content.Context.MODE_WORLD_READABLE
import android.content.Context.MODE_WORLD_WRITEABLE

interface AndroidPreferenceKey {
  val key: String
  val mode: Int

  companion object {
    /**
     * Checks the mode right away, so a bad mode throws UnsupportedOperationException at key
     * creation, not when the preferences are opened later.
     */
    fun create(
      text: String,
      preferenceMode: Int = MODE_PRIVATE
    ): AndroidPreferenceKey =
      object : AndroidPreferenceKey {
        override val key: String = text
        override val mode = run {
          // The when picks which exception to throw; its value is unused, because the block's
          // result comes from the last line.
          when (preferenceMode) {
            MODE_PRIVATE -> preferenceMode
            // SharedPreferences object will always run in MODE_PRIVATE
            MODE_WORLD_READABLE -> throw UnsupportedOperationException("[UNSAFE] MODE_WORLD_READABLE is deprecated (unsafe preference mode)")
            MODE_WORLD_WRITEABLE -> throw UnsupportedOperationException("[UNSAFE] MODE_WORLD_WRITEABLE is deprecated (unsafe preference mode)")
            MODE_MULTI_PROCESS -> throw UnsupportedOperationException("[DELETE] MODE_MULTI_PROCESS is deprecated (it cannot be fully supported by android)")
            else -> throw UnsupportedOperationException("[UNKNOWN] Unknown preference mode ${preferenceMode}")
          }
          // Only MODE_PRIVATE gets this far, so mode is always MODE_PRIVATE (0).
          preferenceMode
        }

        // Returns just the name, so the key can be used wherever a plain string is expected.
        override fun toString(): String = key
      }
  }
}
