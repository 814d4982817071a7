/*
 * Nullable function type that takes an ActivityResult and returns nothing.
 */
package jp.ne.gardatia.android.activityresult

typealias ActivityResultListener = ((ActivityResult) -> Unit)?
