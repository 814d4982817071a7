/*
 * Holds one activity result as a request code, a result code and a Maybe-wrapped Intent, with
 * helpers that compare either code against an expected value by plain integer equality.
 */
package jp.ne.gardatia.android.activityresult

import android.content.Intent
import jp.ne.gardatia.maybe.Maybe

/**
 * Intentが必ずおるかどうかだけで、NoneとSomeとわける？
 *
 * - 未定義なのかnullなのかなんて使う側は気にしない
 *
 */
data class ActivityResult internal constructor(
        val requestCode: Int,
        val resultCode: Int,
        val data: Maybe<Intent?>) {

    fun requestCodeIs(expectedCode: Int): Boolean = requestCode == expectedCode
    fun requestCodeIsNot(expectedCode: Int): Boolean = requestCode != expectedCode

    fun resultCodeIs(expectedCode: Int): Boolean = resultCode == expectedCode
    fun resultCodeIsNot(expectedCode: Int): Boolean = resultCode != expectedCode

}
