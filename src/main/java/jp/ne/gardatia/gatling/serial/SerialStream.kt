/*
 * Pairs the input and output streams of a serial connection as a single disposable resource.
 */
package jp.ne.gardatia.gatling.serial

import java.io.InputStream
import java.io.OutputStream

import jp.ne.gardatia.gatling.shell.GSDisposable

/**
 * シリアル通信の入出力ストリームの組.
 */
interface SerialStream : GSDisposable {
    val instream: InputStream
    val outstream: OutputStream
}
