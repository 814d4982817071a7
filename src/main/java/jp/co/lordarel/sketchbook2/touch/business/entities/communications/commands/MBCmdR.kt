/*
 * Builds a read command (mode 'R') for a sector, address and unit count, and checks and unpacks
 * the device's reply. The constructor stores the unit count, and the byte count and expected reply
 * length are derived from it through getDataUnitSize. read passes the command to
 * GlobalMBCommunication. matchReplyCommand throws MBUnreadException when a raw reply has the wrong
 * length, is a NACK, or carries a different frame number. picReplyDataSector extracts the data
 * section that follows the header and its two-byte length field.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands

import jp.co.lordarel.sketchbook2.touch.business.entities.communications.reply.MBReply
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl
import jp.ne.gardatia.gatling.shell.messages.GSMessageCode

/**
 * Passes 'R' as the mode byte and no data bytes; length is a count of data units, not bytes, and
 * getReadDataSizeByte turns it into bytes.
 */
class MBCmdR(title: String, sectorId: Byte, address: Int, length: Int) : MBCmdUnit(title, 'R'.code.toByte(), sectorId, address, null as ArrayList<Byte>?) {
    init {
        dataValueSize = length
    }

    fun getReadDataSize(): Int {
        return dataValueSize
    }

    fun getReadDataSizeByte(): Int {
        return dataValueSize * this.getDataUnitSize()
    }

    /**
     * Full expected reply length is the fixed bytes around the data plus the data bytes. For
     * example, length 10 in sector 'C' gives 10*2=20 data bytes, so the total is 2+1+1+4+20+2=30.
     */
    fun getTotalReplySizeSupposed(): Int {
        return 2 + 1 + 1 + 4 + getReadDataSizeByte() + 2
    }

    public override fun getDataUnitSize(): Int {
        // Sector 'C' uses two bytes per unit; every other sector uses the base class size.
        return if (this.sectorId == 'C'.code.toByte()) 2 else super.getDataUnitSize()
    }

    fun matchReplyCommand(reply: ArrayList<Byte>) {
        fun checkLength() {
            val expect = getTotalReplySizeSupposed()
            val result = reply.size
            // A 3-byte reply is allowed through here so that checkNack can classify it; any other
            // size must match the expected total exactly.
            if (reply.size == 3 || reply.size == expect) {
            } else {
                throw MBUnreadException("データが欠損しています (expect: $expect, result: $result)")
            }
        }

        fun checkNack() {
            val nack = GSMessageCode.NACK
            val nackB = reply[0]
            val frmNo = reply[1]
            val errCode = reply[2]
            // Every 3-byte reply ends in an exception: a NACK whose frame number differs, a NACK
            // whose frame number matches, or a first byte that is not NACK.
            if (reply.size == 3) {
                if (nackB == nack.binary) {
                    if (frmNo != this.frameNo) {
                        throw MBUnreadException("NACK を検出しましたが，フレーム番号が一致しませんでした. エラーコード: " + String.format("x%2x", errCode))
                    }
                    throw MBUnreadException("NACK を検出. エラーコード: " + String.format("x%2x", errCode))
                }
                throw MBUnreadException("NACK (" + nack.toStringHex() + ") が想定されましたが, (" + String.format("x%2x", nackB) + ") が来ました.")
            }
        }

        fun checkFrameNo() {
            // The frame number is read from the last header byte, so the reply must hold at least
            // header.size bytes.
            val headerSize = this.header.size
            if (headerSize > reply.size) {
                throw IllegalArgumentException("invalid reply size")
            }
            val expected = this.frameNo
            val result = reply[headerSize - 1] // 受信したデータの最終ヘッダ番号を比較
            if (expected != result) {
                throw MBUnreadException("フレーム番号が一致しません (expected: $expected, result:$result)")
            }
        }

        fun isNackReply(): Boolean {
            return reply.size == 3
        }

        fun checkNackReply() {
            if (isNackReply()) {
                throw MBUnreadException("NACK を検出.")
            }
        }

        // checkLength must run first: it leaves only 3-byte or full-size replies, so the
        // reply[0..2] reads in checkNack cannot go out of range. Only full-size replies reach
        // checkFrameNo.
        checkLength()
        checkNack()
        checkNackReply()
        checkFrameNo()
    }

    fun picReplyDataSector(reply: ArrayList<Byte>?): ArrayList<Byte> {
        val dataSector = ArrayList<Byte>()
        if (reply == null) {
            return dataSector
        }
        var offset = this.header.size
        // offset が指す先が LSB，+1バイト先が MSB
        if (offset + 2 >= reply.size) {
            // Needs both length bytes plus at least one byte after them; a shorter reply yields an
            // empty section.
            return dataSector
        }

        // 読み込んだ返答データからデータセクタ部分を抜き出す
        val lsb = reply[offset]
        val msb = reply[offset + 1]
        offset += 2
        val sectorSize: Int = CastUtl.bytesToInt((0.toByte()), (0.toByte()), lsb, msb)
        // Copies sectorSize bytes after the length field and stops early if the reply is shorter
        // than announced, so a truncated reply gives a shorter list instead of an exception.
        for (i in offset..<offset + sectorSize) {
            if (i < reply.size) {
                dataSector.add(reply[i])
            } else {
                break
            }
        }
        return dataSector
    }

    fun getReplyDataSectorSize(reply: ByteArray?): Int {
        if (reply == null) {
            return 0
        }
        val offset = this.header.size
        var size = 0
        // Reads the same length field under the same bounds rule as picReplyDataSector, but from a
        // ByteArray; a null or too-short reply reports 0.
        if (offset + 2 < reply.size) {
            size = CastUtl.bytesToInt((0.toByte()), (0.toByte()), reply[offset], reply[offset + 1])
        }
        return size
    }

    @JvmOverloads
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    fun read(timeOut: Long = 5000): MBReply {
        return GlobalMBCommunication.I().read(this, timeOut)
    }

    override fun logStr(): String {
        // size shows the unit count and bytes shows the derived byte count, so the two differ in
        // sector 'C'.
        return String.format(
            "【%s】, frm: %d, mode:%d, sector:%d, addr:%d, size:%d, bytes:%d",
            this.cmdTAG,
            this.frameNo,
            this.mode,
            this.sectorId,
            this.addr,
            this.dataValueSize,
            this.getReadDataSizeByte(),
        )
    }

    companion object {
        val TAG: String = MBCmdR::class.java.simpleName
    }
}
