/*
 * Unchecked exception for data that could not be parsed, with the four usual constructors.
 */
package jp.ne.gardatia.bppg

class BPPGUnableToParseException: RuntimeException {
  constructor(): super()
  constructor(message: String?): super(message)
  constructor(message: String?, cause: Throwable?): super(message, cause)
  constructor(cause: Throwable?): super(cause)
}
