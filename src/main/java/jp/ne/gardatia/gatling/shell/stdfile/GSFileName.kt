/*
 * Holds raw file-name bytes and decodes them as ASCII text.
 */
package jp.ne.gardatia.gatling.shell.stdfile

/**
 * ファイル名
 */
class GSFileName(
   bytes: ByteArray
) {
   val bytes = bytes

   fun decode(): String {
      var decode = String(bytes, Charsets.US_ASCII)
      // The text is cut at the first NUL, so bytes 65, 0, 66 decode to "A".
      val ndx = decode.indexOf(Char.MIN_VALUE)
      if (ndx != -1) {
         decode = decode.substring(0, ndx)
      }
      return decode
   }
}
