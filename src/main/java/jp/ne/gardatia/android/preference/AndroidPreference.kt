/*
 * Thin wrapper that holds a SharedPreferences instance and gives access to its editor.
 */
package jp.ne.gardatia.android.preference

import android.content.SharedPreferences

class AndroidPreference(val data: SharedPreferences) {
  /**
   * Each call gives an editor whose changes take effect only after apply or commit.
   */
  fun edit(): SharedPreferences.Editor = data.edit()
}
