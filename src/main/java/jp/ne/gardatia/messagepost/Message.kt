/*
 * Alias for a parameterless block that is run only for its effects.
 */
package jp.ne.gardatia.messagepost

typealias Message = () -> Unit
