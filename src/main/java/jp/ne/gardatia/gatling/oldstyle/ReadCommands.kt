package jp.ne.gardatia.gatling.oldstyle

/**
 * 読み出しコマンド群.
 */
class ReadCommands(backwardCompat: Boolean)
