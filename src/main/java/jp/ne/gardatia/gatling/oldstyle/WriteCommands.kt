package jp.ne.gardatia.gatling.oldstyle

/**
 * 書き込みコマンド群.
 */
class WriteCommands(backwardCompat: Boolean, readCommands: ReadCommands)
