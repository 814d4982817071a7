package jp.ne.gardatia.common

/**
 * StateWalker の現在の状態。開始前 (OnStart)、終了後 (OnTerm)、または状態の値 (Just)。
 */
sealed class StateSpec<out T> {
    open val isStart: Boolean get() = false
    open val isTerm: Boolean get() = false

    /**
     * 状態の値。OnStart と OnTerm では null。
     */
    open val value: T? get() = null

    object OnStart : StateSpec<Nothing>() {
        override val isStart: Boolean get() = true
    }

    object OnTerm : StateSpec<Nothing>() {
        override val isTerm: Boolean get() = true
    }

    data class Just<out T>(override val value: T) : StateSpec<T>()
}

/**
 * initial から歩き始める StateWalker を作る。
 */
fun <T : Any> createStateWalker(initial: T): StateWalker<T> = StateWalker<T>().apply { tryStart(initial) }
