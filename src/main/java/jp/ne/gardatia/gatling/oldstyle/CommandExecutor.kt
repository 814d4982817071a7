/*
 * Splits a device read that is larger than one transfer into consecutive smaller reads and joins
 * their bytes into a single reply.
 */
package jp.ne.gardatia.gatling.oldstyle

import java.io.ByteArrayOutputStream

import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdR
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.reply.MBReply
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException

/**
 * 1 フレームに収まらない読み出しを分割して実行する.
 */
object CommandExecutor {
    /** 1 回の読み出しで受け取るデータの最大バイト数 (Bluetooth の 1 パケット 2048 バイトに収まる) */
    private const val MAX_READ_BYTE_SIZE = 1024

    /**
     * [command] を [MAX_READ_BYTE_SIZE] 以下の読み出しに分けて順に実行し、結果を連結して返す.
     * @param intervalMillis 分割した読み出しの間の待ち時間 [ms]
     */
    @JvmStatic
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    fun read(command: MBCmdR, intervalMillis: Int): MBReply {
        // The number of data units that fit in 1024 bytes; with a 2-byte unit this is 512.
        val unitsPerRead = MAX_READ_BYTE_SIZE / command.getDataUnitSize()
        val count = command.getReadDataSize()
        // A read that fits in one chunk is sent unchanged and never waits for the interval.
        if (count <= unitsPerRead) return command.read()

        val data = ByteArrayOutputStream(command.getReadDataSizeByte())
        // With 1200 units at 512 per read, the offsets are 0, 512 and 1024, and the reads cover
        // 512, 512 and 176 units; the wait runs only between reads, not before the first.
        for (offset in 0 until count step unitsPerRead) {
            if (offset > 0) Thread.sleep(intervalMillis.toLong())
            val part = MBCmdR(
                    "${command.getCmdTAG()} [${offset} / ${count}]",
                    command.getSectorId(),
                    command.getAddressInSector() + offset,
                    minOf(unitsPerRead, count - offset))
            data.write(part.read().convertToArray())
        }
        return MBReply(data.toByteArray())
    }
}
