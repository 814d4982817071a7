/*
 * Reads file lists and field data from the device through the legacy command factories. The fetch
 * functions run inside GlobalMBCommunication.communicationScope and return Maybe results.
 * retrieveFileAsBinaryInput reads the field count for a file number. retrieveFileAsBinaryStep then
 * loads that file from the SD card as the current file and reads its fields. Every field read goes
 * through readCurrentFields, which issues one split read and cuts the result into 176-byte fields.
 */
package jp.ne.gardatia.gatling.oldstyle

import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdR
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.ne.gardatia.gatling.shell.commands.GSSectorID
import jp.ne.gardatia.gatling.shell.stdfile.GSFileData
import jp.ne.gardatia.gatling.shell.stdfile.GSFileInfo
import jp.ne.gardatia.gatling.vmb2s.BINARY_FIELD_BYTE_SIZE
import jp.ne.gardatia.gatling.vmb2s.MB2FieldCount
import jp.ne.gardatia.gatling.vmb2s.MB2FileNo
import jp.ne.gardatia.maybe.Maybe

/**
 * ファイル一覧 (ファイルインデックス順のファイル名とフィールド数). 未接続なら None.
 */
internal suspend fun OldStyleFileIO.fetchFileInfo(): Maybe<out List<GSFileInfo>> =
    GlobalMBCommunication.communicationScope {
        restoreFileNameAndPropertyFromStorage()
        // A missing name list ends the block with MBUnreadException rather than producing a
        // partial list.
        val names = readRemoteFileNames() ?: throw MBUnreadException("ファイル名を読み出せません")
        sleepDuration()
        val properties = readRemoteFileProperties() ?: throw MBUnreadException("フィールド数を読み出せません")
        // zip stops at the shorter list, so any names without a matching field count are dropped.
        names.zip(properties, ::GSFileInfo)
    }

/**
 * 装置が現在保持しているファイル. 未接続なら None.
 */
internal suspend fun OldStyleFileIO.fetchCurrentFileData(): Maybe<out GSFileData> =
    GlobalMBCommunication.communicationScope {
        // If the device's field count yields no MB2FieldCount, EMPTY is used and no fields are
        // read.
        val count = MB2FieldCount.createOrNull(MBCmdRFactory.numofFieldOfCurrent) ?: MB2FieldCount.EMPTY
        GSFileData(readCurrentFields(count))
    }

/**
 * ファイル No [fileNo] のファイル. 未接続なら None.
 */
internal suspend fun OldStyleFileIO.fetchFileAt(fileNo: Int): Maybe<out GSFileData> =
    GlobalMBCommunication.communicationScope {
        restoreFileNameAndPropertyFromStorage()
        retrieveFileAsBinaryAt(MB2FileNo(fileNo))
    }

/**
 * [retrieveFileAsBinaryStep] の入力: ファイル No とそのフィールド数 (読めなければ null).
 */
internal data class RetrieveFileAsBinaryInput(val fileNo: Maybe<MB2FileNo>, val fieldCount: MB2FieldCount?)

internal fun OldStyleFileIO.retrieveFileAsBinaryInput(fileNo: Maybe<MB2FileNo>) =
    RetrieveFileAsBinaryInput(fileNo, readRemoteFileFieldCountAt(fileNo))

/**
 * SD カードのファイルを装置の現在のファイルとしてロードし、そのフィールドを読み出す.
 */
internal fun OldStyleFileIO.retrieveFileAsBinaryStep(input: RetrieveFileAsBinaryInput): List<ByteArray> {
    val fileNo = input.fileNo
    val count = input.fieldCount
    /**
     * With no file number or no field count, no command is sent and the result is empty.
     */
    if (fileNo !is Maybe.Just || count == null) return emptyList()
    sleepDuration()
    MBCmdRFactory.loadMBFile_fromSDCard(fileNo.value.fileIndex)
    sleepDuration()
    return readCurrentFields(count)
}

/** SD カードからファイル名の一覧をロードする */
internal fun OldStyleFileIO.restoreFileNameStep(): () -> Unit = { MBCmdWFactory.loadFileNameOfMBFile_fromSDCard() }

/** SD カードからフィールド数の一覧をロードする */
internal fun OldStyleFileIO.restorePropertyStep(): () -> Unit = { MBCmdWFactory.loadNumofFieldOfMBFile_fromSDCard() }

/**
 * 現在のファイルの先頭 [count] 個のフィールド (R10000 から 1 フィールド 88 ワード).
 */
private fun OldStyleFileIO.readCurrentFields(count: MB2FieldCount): List<ByteArray> {
    if (count.isEmpty) return emptyList()
    val address = GSSectorID.R(10000)
    // The length is in words, which is half the field byte size; 3 fields request 88 × 3 = 264
    // words, or 528 bytes.
    val r = MBCmdR("現在のファイルのフィールド[0..${count.toInt() - 1}]を取得",
            address.sectorID.id, address.address, BINARY_FIELD_BYTE_SIZE / 2 * count.toInt())
    val bytes = CommandExecutor.read(r, 50).convertToArray()
    // Field i spans bytes i × 176 up to (i + 1) × 176, so field 2 covers bytes 352 through 527.
    return count.range.map { bytes.copyOfRange(it * BINARY_FIELD_BYTE_SIZE, (it + 1) * BINARY_FIELD_BYTE_SIZE) }
}
