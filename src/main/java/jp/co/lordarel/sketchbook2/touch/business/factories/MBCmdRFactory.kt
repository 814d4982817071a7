/*
 * Reads controller registers, addressed by sector numbers 67, 68, 70 and 82, and turns the raw
 * replies into chars, ints, flags, lists and sparse arrays. Most accessors build one MBCmdR, read
 * it, and replace an MBUnreadException with a fallback such as 0, false, -1, null or a default
 * object; MBTimeOutException is passed on to the caller. The polling helpers re-read one register
 * once a second until it drops to zero or below. The multi-step routines (file-name maps and
 * SD-card loading) chain reads with MBCmdWFactory writes in a set order, with fixed sleeps between
 * steps. The object keeps no mutable state, so every property read goes to the controller again.
 */
package jp.co.lordarel.sketchbook2.touch.business.factories

import android.util.Log
import android.util.SparseArray

import java.util.Arrays

import jp.co.lordarel.sketchbook2.touch.business.entities.ParcelableString
import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendarShift
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdR
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCountersGeneral
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSettings
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.StrUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl
import jp.ne.gardatia.gatling.oldstyle.CommandExecutor
import jp.ne.gardatia.gatling.shell.commands.GSSectorID
import jp.ne.gardatia.gatling.shell.machine.MachineModel
import jp.ne.gardatia.gatling.vmb2s.MB2FileNo
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe

/**
 * Holds no cached values: each getter below sends a fresh request, so reading a property twice
 * costs two round trips and may return different results.
 */
object MBCmdRFactory {
    @JvmStatic
    val TAG: String = MBCmdRFactory::class.java.simpleName
    private val LOG: Logger = Loggers.Logger(MBCmdRFactory::class)

    // #########################################################################

    @JvmStatic
    @JvmOverloads
    fun waitToFinish_C6000(timeOut: Int = 5_000, delay: Int = 300): Byte {
        // This sleep comes on top of the one inside waitToFinish, so with the defaults the first
        // read happens only after 300 + 300 = 600 ms.
        SysUtl.sleep(delay.toLong())
        // Sector 67 is read through convertToChar in waitToFinish; sectors 68 and 82 go through
        // convertToInt.
        val r = MBCmdR(title = "C6000の処理終了を監視", sectorId = 67, address = 6000, length = 1)
        return waitToFinish(r, timeOut, delay.toLong())
    }

    /**
     * Unlike the C6000 variant, there is no extra leading sleep, so the first read comes after a
     * single delay of 200 ms by default.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(MBTimeOutException::class)
    fun waitToFinish_D120(timeOut: Int = 5_000, delay: Int = 200): Byte {
        val r = MBCmdR(title = "ファイルシリアル書き込みの処理終了を監視", sectorId = 68, address = 120, length = 1)
        return waitToFinish(r, timeOut, delay.toLong())
    }

    /**
     * The pause and resume waits both poll sector 67 address 36 with length 0, so they observe the
     * same register and differ only in their log title.
     */
    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun waitToFinish_pauseMarking(timeOut: Int, delay: Int): Byte {
        val r = MBCmdR(title = "打刻一時停止命令の処理終了を監視", sectorId = 67, address = 36, length = 0)
        return waitToFinish(r, timeOut, delay.toLong())
    }

    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun waitToFinish_resumeMarking(timeOut: Int, delay: Int): Byte {
        val r = MBCmdR(title = "打刻再開命令の処理終了を監視", sectorId = 67, address = 36, length = 0)
        return waitToFinish(r, timeOut, delay.toLong())
    }

    @JvmStatic
    fun IS_PIN_AT_ORIGIN(): MBCmdR =
            MBCmdR(title = "原点復帰済みか調査", sectorId = 68, address = 130, length = 1)

    @JvmStatic
    fun SPEED_OF_MOVING_TO_ORIGIN(): MBCmdR =
            MBCmdR(title = "原点復帰時のヘッド移動スピード取得", sectorId = 68, address = 132, length = 1)

    @JvmStatic
    fun STD_PULSE_CLOCK(): MBCmdR =
            MBCmdR(title = "標準パルスクロック取得", sectorId = 82, address = 160, length = 1)

    /**
     * 指定のコマンドを1秒ごとに読み、処理終了（0以下の値）を待つ.
     * 読み取りエラー時は -1 を返す.
     */
    @JvmStatic
    private fun waitToFinish(
            r: MBCmdR,
            timeOut: Int,
            delay: Long
    ): Byte {
        // Integer division sets the number of polls, for example 5_000 → 5 and 2_500 → 2; any
        // timeOut below 1_000 gives 0 polls and the method returns the initial 1 without reading.
        val repeat = timeOut / 1_000
        // Starts at 1 so that the first iteration always performs a read; the returned value is
        // the last one read, or 1 if the loop never ran.
        var period: Byte = 1
        SysUtl.sleep(delay)
        for (i in 0 .. repeat-1) {
            // Stops as soon as the previous read gave zero or a negative value, which is the
            // finished state the callers wait for.
            if (period <= 0 || period > 256) {
                break
            }
            Log.d(TAG, "...「${r.cmdTAG}」の処理を待っています（${i+1}回目")
            period = try {
                // Any sector other than 67, 68 or 82 yields -1, which ends the loop on the next
                // check and is returned as if it were a finish value.
                when (r.sectorId.toInt()) {
                    67 -> r.read().convertToChar().toByte()
                    68, 82 -> r.read().convertToInt().toByte()
                    else -> -1
                }
            } catch (e: MBUnreadException) {
                // An unreadable reply aborts the wait at once, so callers cannot tell it apart
                // from a register that itself reports -1.
                return -1
            } catch (e: MBTimeOutException) {
                // タイムアウトは処理中とみなして待機を続ける
                period
            }
            // Each poll is followed by a full second, so a 5-poll wait lasts at least the initial
            // delay plus 5 s, even when the last read already reports completion.
            SysUtl.sleep(1000)  // 1秒待機
        }
        return period
    }

    // #########################################################################

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val mbAlarm: Char
        get() = try {
            // Returns the alarm register as a raw char; an unreadable reply gives char 0, the same
            // as a register that holds 0.
            MBCmdR(title = "アラーム取得", sectorId = 68, address = 11, length = 1)
                    .read().convertToChar()
        } catch (e: MBUnreadException) {
            0.toChar()
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val exclusion: Char
        get() = try {
            // Same pattern as mbAlarm for the exclusive-connection register at sector 68 address
            // 530: char 0 on an unreadable reply, timeouts passed on.
            MBCmdR(title = "排他接続状態", sectorId = 68, address = 530, length = 1)
                    .read().convertToChar()
        } catch (e: MBUnreadException) {
            0.toChar()
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val machineModelNo: Int
        get() {
            // Goes through GlobalMBCommunication with an explicit 5_000 argument instead of
            // r.read(), unlike most getters here.
            val r = MBCmdR(title = "機種番号取得", sectorId = 82, address = 29, length = 1)
            try {
                return GlobalMBCommunication.I().read(r, 5_000).convertToChar().toInt()
            } catch (e: MBUnreadException) {
                // -1 marks an unreadable model number; machineModel relies on this negative value
                // to return null.
                return -1
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val bsdFlag: Boolean
        get() {
            // True only when the register reads exactly char 1; any other value, or an unreadable
            // reply, gives false.
            val r = MBCmdR(title = "BSDフラグ取得", sectorId = 82, address = 8_020, length = 1)
            try {
                return GlobalMBCommunication.I().read(r, 5_000).convertToChar() == 1.toChar()
            } catch (e: MBUnreadException) {
                return false
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val machineModel: MachineModel?
        get() {
            // Reads the model number first; only a non-negative result leads on to the BSD flag
            // read.
            val result = machineModelNo
            return if (result >= 0) {
                // Pauses 100 ms between the two register reads; a timeout in either read is passed
                // on, and no MachineModel is built.
                SysUtl.sleep(100)
                val isBSD = bsdFlag
                MachineModel.create(result, isBSD)
            } else {
                null
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val pulseInfo: ArrayList<Float>
        get() {
            // Always holds exactly four entries, one for each of addresses 0 to 3 in sector 70,
            // with 0.0 in the place of any unreadable one.
            val result = ArrayList<Float>()
            for (i in 0 .. 3) {
                try {
                    result.add(MBCmdR(title = "パルス情報取得", sectorId = 70, address = i, length = 1)
                            .read().convertToFloat())
                    // The 100 ms pause follows only successful reads, so an unreadable address
                    // moves straight on to the next one.
                    SysUtl.sleep(100)
                } catch (e: MBUnreadException) {
                    result.add(0.toFloat())
                }
            }
            return result
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val markingFileNo: Char
        get() = try {
            // Reads the same register as isMBMode (sector 68 address 94) but returns the raw
            // value, with char 0 when it cannot be read.
            MBCmdR(title = "ファイル番号取得　PCファイル番号取得",
                    sectorId = 68, address = 94, length = 1)
                    .read().convertToChar()
        } catch (e: MBUnreadException) {
            0.toChar()
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val isMBMode: Boolean
        get() {
            return try {
                val value = MBCmdR(title = "ファイル番号取得　PCファイル番号取得",
                        sectorId = 68, address = 94, length = 1)
                        .read().convertToChar()
                // MB mode is reported for any value other than 0 and 0x03E7; for example 5 gives
                // true, and both excluded values give false.
                value != 0x03E7.toChar() && value != 0.toChar()
            } catch (e: MBUnreadException) {
                false
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val isMarking: Boolean
        get() {
            try {
                // Any non-zero value at sector 68 address 91 counts as marking in progress.
                val value = MBCmdR(title = "打刻中か調査",
                        sectorId = 68, address = 91, length = 1)
                        .read().convertToChar()
                return value != 0.toChar()
            } catch (e: MBUnreadException) {
                return false
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val isPausing: Boolean
        get() {
            try {
                // Only the exact value 1 counts as paused; this is the same register that the
                // pause and resume waits poll.
                val value = MBCmdR(title = "打刻一時停止中か調査", sectorId = 67, address = 36, length = 1)
                        .read().convertToChar()
                // A value of 2, for example, reads as not paused, just like 0 does.
                return value == 1.toChar()
            } catch (e: MBUnreadException) {
                return false
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val markingResult: Char
        get() {
            return try {
                // On an unreadable reply this returns (-1).toChar(), which is char 0xFFFF, so
                // callers should compare against that value and not against a negative number.
                MBCmdR(title = "打刻結果を取得", sectorId = 68, address = 19, length = 1)
                        .read().convertToChar()
            } catch (e: MBUnreadException) {
                (-1).toChar()
            }
        }

    /**
     * Keys start at 0 here, so the ten year values come back under keys 0 to 9.
     */
    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val calendarSettingsY: SparseArray<String>
        get() =
        getCalendarSettingsYMD(MBCmdR(title = "カレンダー設定[Y]取得",
                sectorId = 67, address = 1840, length = 10), 0)

    /**
     * Keys start at 1, so the twelve month values land under keys 1 to 12 and match calendar month
     * numbers.
     */
    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val calendarSettingsM: SparseArray<String>
        get() =
        getCalendarSettingsYMD(MBCmdR(title = "カレンダー設定[M]取得",
                sectorId = 67, address = 1850, length = 12), 1)

    /**
     * Keys start at 1, so the 31 day values land under keys 1 to 31, one per day of the month.
     */
    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val calendarSettingsD: SparseArray<String>
        get() =
        getCalendarSettingsYMD(MBCmdR(title = "カレンダー設定[D]取得",
            sectorId = 67, address = 1862, length = 31), 1)

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val numofCalendarShifts: Char
        get() {
            return try {
                // Takes the shift count from sector 82 address 70; an unreadable reply gives 0,
                // which makes calendarShifts return five default shifts.
                CastUtl.convBytes(MBCmdR(title = "シフト設定数取得", sectorId = 82, address = 70, length = 1)
                        .read().convertToArray(), 2, 0).char
            } catch (e: MBUnreadException) {
                0.toChar()
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val calendarShifts: ArrayList<MBCalendarShift>
        get() {
            val result = ArrayList<MBCalendarShift>()
            // The count read from the controller decides how many shifts are read at all; the
            // padding below brings the list up to five.
            val numof = numofCalendarShifts.toInt()
            // 有効なシフトを取得 (an unreadable shift is taken as a default one)
            for (i in 0 .. numof-1) {
                // Each call is one more controller round trip, with a 50 ms pause inside
                // getCalendarShift after each successful read.
                result.add(getCalendarShift(i) ?: MBCalendarShift())
            }
            // 残りを既定値のシフトで埋める
            for (i in numof .. 5-1) {
                // For example, a count of 2 gives two read shifts plus three defaults; a count of
                // 5 or more skips this loop, and the list then has exactly that many entries.
                result.add(MBCalendarShift())
            }
            return result
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val mbModeFileMarkingFileNo: Int
        get() {
            return try {
                // Returns the file number as an Int, with 0 when it cannot be read, so an
                // unreadable reply looks the same as file number 0.
                MBCmdR(title = "MBモードファイルマーキングの対象ファイルNoを読み込む",
                        sectorId = 68, address = 98, length = 1)
                        .read().convertToChar().toInt()
            } catch (e: MBUnreadException) {
                0
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val numofFieldOfCurrent: Int
        get() {
            return try {
                // The field count of the current file is at sector 82 address 9_999 and is decoded
                // with CastUtl.bytesToChar, not convertToChar.
                CastUtl.bytesToChar(MBCmdR(title = "最新ファイルのフィールド数取得", sectorId = 82, address = 9_999,
                        length = 1)
                        .read().convertToArray()).toInt()
            } catch (e: MBUnreadException) {
                0
            }
        }

    @get:Throws(MBTimeOutException::class)
    @Deprecated("readFileFieldCounts に名前変更")
    @JvmStatic
    val numofFieldOfMBFileAll: CharArray?
        get() {
            return try {
                // Reads 255 addresses starting at 1000 (1000 to 1254); fileMapsOfMBFile still uses
                // this property to get the per-file field counts.
                MBCmdR(title = "コントローラ上に保存された全ファイルのフィールド数を取得",
                        sectorId = 82, address = 1000, length = 255)
                        .read().convertToChars()
            } catch (e: MBUnreadException) {
                null
            }
        }

    /**
     * コントローラ上に保存されたファイルフィールド数の 取得.
     *
     * @return ファイルNo. 0, 1, ... をインデックスとする [ShortArray] フィールド数を返す。
     *         読み込みに失敗した場合は null が返される.
     */
    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun readFileFieldCounts(): ShortArray? {
        try {
            // Covers 256 addresses from 1000, one more than numofFieldOfMBFileAll, so the last
            // index reaches 255.
            val r = MBCmdR(
                    title = "コントローラ上に保存された全ファイルのフィールド数を取得",
                    sectorId = 82,
                    address = 1000,
                    length = 256
            )
            // Reads through CommandExecutor with a 100 argument and decodes 16-bit values, so each
            // array index is a file number.
            val result = CommandExecutor.read(r, 100).convertToInt16()
            return result
        } catch (e: MBUnreadException) {
            return null
        }
    }

    fun readFileFieldCountAt(fileNo: Maybe<MB2FileNo>): Int? {
        val title = "コントローラ上に保存されたファイル[${fileNo}]のフィールド数を取得"
        // Maybe.None is mapped to file index 0xFF, so it reads address R1000 advanced by 0xFF;
        // Maybe.Just uses the file's own index.
        val fileIndex: Int = when (fileNo) {
            Maybe.None -> 0xFF
            is Maybe.Just -> fileNo.value.fileIndex
        }

        return try {
            // The address is built by advancing R1000 through GSSectorID.increment, and its sector
            // ID and address are then split back out into the MBCmdR.
            val address = GSSectorID.R(1000).increment(fileIndex)
            val r = MBCmdR(
                    title = title,
                    sectorId = address.sectorID.id,
                    address = address.address,
                    length = 1
            )
            val result = CommandExecutor.read(r, 50).convertToInt16()
            // Exactly one value gives its Int; several values log a warning and still return the
            // first; an empty reply logs an error and gives null.
            when (result.size) {
                1 -> result[0].toInt()
                else -> {
                    if (result.size > 1) {
                        Log.w(
                                TAG, "in readFileFieldCountAt: R領域からデータ1個を要求しましたが，" +
                                "実際は ${result.size}個 来ました."
                        )
                        result[0].toInt()
                    } else {
                        Log.e(
                                TAG, "in readFileFieldCountAt: R領域からデータ1個 を要求しましたが，" +
                                "実際は ${result.size}個 来ました."
                        )
                        null
                    }
                }
            }
        } catch (e: MBUnreadException) {
            null
        }
    }

    /**
     * コントローラ上に保存されたファイルのファイル名の取得.
     *
     * @return コントローラに保存されたすべてのファイルの ファイル名のリスト. 各要素は、
     *         ファイル名（バイト列）を表す. ファイル名がない場合、要素のバイト数は 0 となる.
     *         取得に失敗した場合は null を返す.
     */
    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun readRemoteFileNames(sleepIntervalMillis: Int): List<ByteArray>? {
        Log.d(TAG, "Start: readRemoteFileNames")

        try {
            // 4080 addresses starting at 14200 hold 16 values per file, which is 255 file names.
            val r = MBCmdR(
                    title = "コントローラ上に保存されたファイル名をすべて読み取る.",
                    sectorId = 67,
                    address = 14200,
                    length = 4080
            )

            val result = CommandExecutor.read(r, sleepIntervalMillis).convertToInt16()
            // Trailing values that do not fill a full group of 16 are dropped by the integer
            // division.
            val capacity = result.size / 16
            val fileNames = ArrayList<ByteArray>(capacity)

            for (i in 0..(capacity - 1)) {
                val offset = i * 16
                // Starts at the full 16 and shrinks to the position of the first zero value only.
                var fileNameLength = 16
                for (j in 0 until 16) {
                    // The fileNameLength > j check makes only the first zero count; for example,
                    // values [41, 42, 0, 43, …] give length 2, and the 43 after the zero is
                    // dropped.
                    if ((fileNameLength > j) && (result[offset + j].toInt() == 0)) {
                        fileNameLength = j
                    }
                }
                val fileName = ByteArray(fileNameLength)
                (0..(fileNameLength - 1)).forEach { fileName[it] = result[offset + it].toByte()}
                fileNames.add(fileName)
            }

            return fileNames
        } catch (e: MBUnreadException) {
            Log.d(TAG, "ファイル名を正しく読み込めない：0～16")
            return null
        }
    }

    /**
     * コントローラ上に保存されたファイル情報の取得.
     *
     * @return ファイルNo（キー）とファイル名（バリュー）をペアとしたリスト
     */
    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val fileMapsOfMBFile: SparseArray<String>
        get() {
            Log.d(TAG, "Start: fileMapsOfMBFile")

            val result = SparseArray<String>()
            // If the field counts cannot be read, the batches are skipped and an empty map is
            // returned.
            val binNums = numofFieldOfMBFileAll

            if (binNums != null) {
                val BIN_NUMS = binNums.map { it.toShort() }
                Log.d(TAG, "BIN_NUMS = [${BIN_NUMS.joinToString(", ")}]")

                // 37 batches of 7 cover files 0 to 254, the last batch holding 3. Each batch is one
                // read of up to 7 × 16 words.
                for (i in 0 until 37 * 7 step 7) {
                    // 7ファイル分のファイル名をまとめて取得
                    val fileNames = getFileNameOfMBFile(i, Math.min(i + 7, 255) - 1)

                    for (j in 0 until 7) {
                        val k = i + j

                        // Stops the final batch after file 254, since that batch holds only three
                        // files.
                        if (k >= 255) break

                        Log.d(TAG, "ファイル名称読み出し：$k")
                        // Files beyond the length of the field-count array are given 0 fields and
                        // so are left out of the map.
                        val fieldNum: Short = if (k < BIN_NUMS.size) {
                            BIN_NUMS[k]
                        } else {
                            0
                        }
                        // An unreadable batch leaves its files without a name, so out of the map.
                        val fileName = if (fileNames == null) null else CastUtl.bytesToString(
                                Arrays.copyOfRange(fileNames, j * 32, j * 32 + Math.min(fileNames.size, 32)),
                                Math.min(fileNames.size, 32)
                        )

                        Log.d(
                                TAG,
                                String.format("FileName(len: %d)=%s ", fieldNum.toInt(), fileName)
                        )
                        // Only files with 1 to 51 fields and a readable name are added, keyed by
                        // file number; a file with 0 or 52 fields is skipped.
                        if (fieldNum > 0 && fieldNum <= 51 && fileName != null) {
                            result.put(k, StrUtl.formatMBFileName(fileName))
                        }
                    }

                    // A 20 ms pause between the 37 batch reads; a timeout in any batch ends the
                    // whole call.
                    SysUtl.sleep(20)
                }
            }

            return result
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val fileNamesOfMBFile: SparseArray<ParcelableString>
        get() {
            // Builds the whole name map first, so this costs the full batched read of
            // fileMapsOfMBFile.
            val map = fileMapsOfMBFile
            val fileNames = SparseArray<ParcelableString>()
            for (i in 0 until map.size()) {
                // keyAt gives keys in ascending order, so append always adds at the end and keeps
                // the same order as the source map.
                fileNames.append(map.keyAt(i), ParcelableString(map.valueAt(i)))
            }
            return fileNames
        }

    @JvmStatic
    fun retrieveCurrentFile(): ArrayList<ByteArray> {
        val result = ArrayList<ByteArray>()

        Log.d(TAG, ">>>>> 現在のファイルを読み込む")

        var field: ByteArray? = null

        // Always tries all 51 fields; numofFieldOfCurrent is not consulted here.
        val numFields = 51

        Log.d(TAG, "フィールド数：$numFields")

        for (i in 0..(numFields - 1)) {
            // Unreadable fields are left out, so a list position matches the field index only when
            // every earlier field was read.
            field = getFieldValueCurrent(i)
            // 51 reads with 100 ms after each make the call last at least 5.1 s.
            SysUtl.sleep(100)
            if (field != null) {
                result.add(field)
            }
        }

        Log.d(TAG, "取得したフィールド数：${result.size}")
        Log.d(TAG, "<<<<< 現在のファイルを読み込む")

        return result
    }

    // #################################################################################
    // ## SERIAL
    // #################################################################################

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val serialSettings: MBSerialSettings
        get() {
            // On an unreadable reply a default MBSerialSettings is returned, whereas the counters
            // below give null.
            val r = MBCmdR(title = "シリアル設定を取得", sectorId = 82, address = 4_000, length = 32)
            return try {
                MBSerialSettings(r.read().convertToArray())
            } catch (e: MBUnreadException) {
                MBSerialSettings()
            }
        }

    @get:Throws(MBTimeOutException::class)
    @JvmStatic
    val serialCountersGeneral: MBSerialCountersGeneral?
        get() {
            val r = MBCmdR(title = "シリアルカウンタ値(PCファイル)を取得", sectorId = 82, address = 4_100, length = 32)
            return try {
                MBSerialCountersGeneral(r.read().convertToArray())
            } catch (e: MBUnreadException) {
                null
            }
        }

    // #################################################################################
    // ## RemoteMBFile
    // #################################################################################

    /**
     * SDカードに既にセーブしてあるファイルから，コントローラ内部にロードするメソッド
     *
     * @param fileIndex : ロード要求するファイルNo
     */
    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun loadMBFile_fromSDCard(fileIndex: Int) {
        // Indexes outside 0 to 255 return silently without sending anything.
        if (fileIndex < 0 || fileIndex >= 256) return

        // セットしたいファイル番号を予約
        MBCmdWFactory.setStartIndexOfLoadingFileFromSDCard(fileIndex)
        SysUtl.sleep(200)

        // セットしたいファイルのフィールド数を取得
        var numof = getNumofFieldOfMBFile(fileIndex)
        SysUtl.sleep(200)

        // A count of 16777215 (0xFFFFFF) or more is treated as 0 fields, so no field is loaded.
        if (numof >= 16777215) numof = 0
        // Capped at 51 fields, the same number used elsewhere in this object; this also keeps the
        // toByte call below in range.
        if (numof > 51) {
            numof = 51
        }

        // 読み込むファイルのフィールドを読み込み
        for (i in 0 until numof) {
            // Loads field i of the reserved file, pausing 200 ms after each one, so a 51-field
            // file takes more than 10 s.
            MBCmdWFactory.loadFieldOfMBFile_fromSDCard(i)
            SysUtl.sleep(200)
        }

        // ロードしたフィールド数を現在のフィールド数としてセット
        MBCmdWFactory.setNumofFieldOfCurrentMarkingFile(numof.toByte())
        SysUtl.sleep(200)

        // ロードしたデータを動作させるモードをセットする
        MBCmdWFactory.setMarkingMode(0)

        // Passes fileIndex + 1 here, while the other calls take the zero-based fileIndex.
        MBCmdWFactory.setSerialSettingsFileNo(fileIndex + 1)
        SysUtl.sleep(200)

        // Comes last, after the serial file number has been set, and is followed by a final 200 ms
        // pause.
        MBCmdWFactory.loadSerialSettingsOfFileFromSdCard()
        SysUtl.sleep(200)
    }

    //==============================================================================================
    // ## カレンダー
    //==============================================================================================

    @JvmStatic
    @Throws(MBTimeOutException::class)
    private fun getCalendarSettingsYMD(_cmd: MBCmdR, _startIndex: Int): SparseArray<String> {
        val result = SparseArray<String>()
        try {
            // A read failure leaves the map empty; a successful read fills one key per decoded
            // char.
            val bytes = _cmd.read().convertToArray()
            val values = CastUtl.bytesToChars(bytes)
            for (i in values.indices) {
                // Each value is stored as the string of its char, under key startIndex + i.
                result.put(_startIndex + i, values[i].toString())
            }
        } catch (e: MBUnreadException) {
        }
        return result
    }

    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun getCalendarShift(shift_index: Int): MBCalendarShift? {
        val cmdTAG = "シフト設定[$shift_index]取得"
        var result: MBCalendarShift? = null
        // Each shift takes 3 addresses from 71, so shift 2 reads addresses 77 to 79 of sector 82.
        val shiftStart = 71
        val shiftLength = 3
        try {
            val bytes = MBCmdR(title = cmdTAG,
                    sectorId = 82, address = shiftStart + shift_index * shiftLength, length = shiftLength)
                    .read().convertToArray()
            val values = CastUtl.bytesToChars(bytes)
            // Fewer than three values skips building the shift, and the method then returns a
            // default MBCalendarShift.
            if (values != null && values.size >= 3) {
                // The first value is passed as a Char and the other two as their char codes.
                result = MBCalendarShift(
                        values[0],
                        values[1].code,
                        values[2].code)
            }
            SysUtl.sleep(50)
        } catch (e: MBUnreadException) {
            // Returns null on an unreadable reply, since result is only set after a successful
            // read; calendarShifts replaces that null with a default.
            return result
        }

        return if (result != null) {
            result
        } else {
            MBCalendarShift()
        }
    }

    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun getNumofFieldOfMBFile(file_index: Int): Int {
        val cmdTAG = "FMファイル[" + file_index + "]のフィールド数を取得"
        try {
            // The count sits at address 1000 + file_index in sector 82; for example, file 3 reads
            // address 1003.
            return MBCmdR(title = cmdTAG,
                    sectorId = 82, address = file_index + 1_000, length = 1)
                    .read().convertToChar().toInt()
        } catch (e: MBUnreadException) {
            // 0 on an unreadable reply, which loadMBFile_fromSDCard treats as a file with no
            // fields to load.
            return 0
        }
    }

    // ###################### for MBFileInfomations ######################

    /**
     * SDカードのファイル情報をコントローラにロードする.
     * 既に読み出されている場合は何もしない.
     */
    @Deprecated(message = "core.communication.GSFileIO の使用を検討してください。")
    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun safeRestoreMBFileInfomationFromSDCard() {
        // The check, the two loads and the flag write each have a 50 ms pause between them.
        val isLoaded = checkMBFileHaveLoaded_fromSDCard()
        SysUtl.sleep(50)
        if (!isLoaded) {
            MBCmdWFactory.loadFileNameOfMBFile_fromSDCard()

            SysUtl.sleep(50)
            MBCmdWFactory.loadNumofFieldOfMBFile_fromSDCard()

            // ロード完了フラグをセットする
            SysUtl.sleep(50)
            // The flag is set last, so a later call sees the data as loaded and does nothing.
            MBCmdWFactory.setLoadedFromSDCardFlag(true)
            SysUtl.sleep(50)
        }
    }

    @Throws(MBTimeOutException::class)
    @JvmStatic
    fun checkMBFileHaveLoaded_fromSDCard(): Boolean {
        // Any non-zero value at sector 68 address 97 means the file data has already been read
        // from the SD card.
        return try {
            (MBCmdR("SDCardからコントローラにファイルが読み出されているか調査",
                    68, 97, 1).read().convertToChar() != 0.toChar())
        } catch (e: MBUnreadException) {
            false
        }
    }

    // #################################################################################
    // ## for FailLoad
    // #################################################################################

    @Throws(MBTimeOutException::class)
    @JvmStatic
    fun getFileNameOfMBFile(file_index_s: Int, file_index_e: Int): ByteArray? {
        val nameTAG = "コントローラ上に保存されたファイル[" + file_index_s + "]から" +
                "ファイル[" + file_index_e + "]のファイル名を取得"
        // Each file takes 16 addresses from 14200; for example, files 7 to 13 start at 14312 with
        // length 7 × 16 = 112.
        val StartAddress = 14_200 + file_index_s * 16
        val Length = (file_index_e - file_index_s + 1) * 16

        try {
            val result = MBCmdR(title = nameTAG,
                    sectorId = 67, address = StartAddress, length = Length)
                    .read().convertToArray()

            return result

        } catch (e: MBUnreadException) {
            Log.d(TAG, "ファイル名を正しく読み込めない：" + file_index_s + "～" + file_index_e)
            return null
        }
    }

    @Throws(MBTimeOutException::class)
    @JvmStatic
    private fun getFieldValueCurrent(fieldIndex: Int): ByteArray? {
        val nameTAG = "最新ファイルのフィールド[" + fieldIndex + "]取得"
        // Indexes outside 0 to 50 return null without reading.
        if (fieldIndex < 0 || 51 <= fieldIndex) {
            return null
        }

        return try {
            // Each field takes 88 addresses from 10000; for example, field 2 reads 10176 to 10263
            // and field 50 reads 14400 to 14487.
            MBCmdR(title = nameTAG,
                    sectorId = 82, address = 88 * fieldIndex + 10000,
                    length = 88)
                    .read().convertToArray()
        } catch (e: MBUnreadException) {
            null
        }
    }
}
