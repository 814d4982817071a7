package jp.ne.gardatia.maybe

/**
 * 値が無い (None) か、値がある (Just) か。Just の値は null でもよい。
 */
sealed class Maybe<out T> {
    object None : Maybe<Nothing>()

    data class Just<out T>(val value: T) : Maybe<T>()
}

/**
 * null なら None、それ以外は Just。
 */
fun <T : Any> T?.toMaybe(): Maybe<T> = if (this == null) Maybe.None else Maybe.Just(this)
