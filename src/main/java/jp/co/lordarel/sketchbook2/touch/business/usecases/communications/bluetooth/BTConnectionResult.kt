/*
 * Outcome of a Bluetooth connection: Success holds a value; Error, typed Nothing, holds a message
 * and code.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications.bluetooth

sealed class BTConnectionResult<out T>{
    data class Success<out T>(val result:T) : BTConnectionResult<T>()
    data class Error( val message:String, val messageCode: Int) : BTConnectionResult<Nothing>()
}
