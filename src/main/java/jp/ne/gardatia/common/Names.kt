package jp.ne.gardatia.common

import kotlin.reflect.KFunction
import kotlin.reflect.KProperty

/**
 * 関数の名前。
 */
fun nameOf(function: KFunction<*>): String = function.name

/**
 * プロパティの名前。
 */
fun KProperty<*>.nameOf(): String = name

/**
 * 実際の型の名前。
 */
fun Any.typeNameOf(): String = javaClass.simpleName
