package jp.ne.gardatia.gatling.shell.stdfile

/**
 * ファイル属性 (フィールド数).
 */
class GSFileProperty(val fieldCount: Short)
