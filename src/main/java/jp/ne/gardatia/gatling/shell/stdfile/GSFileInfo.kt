package jp.ne.gardatia.gatling.shell.stdfile

/**
 * ファイル名とファイル属性.
 */
class GSFileInfo(val name: GSFileName, val property: GSFileProperty)
