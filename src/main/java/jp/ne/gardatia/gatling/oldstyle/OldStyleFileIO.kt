/*
 * Singleton GSFileIO backed by the MBCmdRFactory read commands and MBCmdWFactory write commands.
 * The public retrieve methods block on fetch calls and unwrap their Maybe result, treating None as
 * "Not Connected". Device reads go through catchConvertThrow, which either rethrows
 * MBTimeOutException as it is or wraps it in GSTimeOutException, depending on BackwardCompat.
 * Restoring names and properties from storage is guarded by a device flag and paced with
 * commandIntervalMillis sleeps.
 */
package jp.ne.gardatia.gatling.oldstyle

import android.util.Log

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.stdfile.GSFileData
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIO
import jp.ne.gardatia.gatling.shell.stdfile.GSFileInfo
import jp.ne.gardatia.gatling.shell.stdfile.GSFileName
import jp.ne.gardatia.gatling.shell.stdfile.GSFileProperty
import jp.ne.gardatia.gatling.vmb2s.BINARY_FIELD_BYTE_SIZE
import jp.ne.gardatia.gatling.vmb2s.MB2FieldCount
import jp.ne.gardatia.gatling.vmb2s.MB2FileNo
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.maybe.toMaybe

import kotlinx.coroutines.runBlocking

object OldStyleFileIO : GSFileIO {

  /**
   * Returns the original exception while BackwardCompat is true; otherwise wraps it in
   * GSTimeOutException.
   */
  internal fun convertTimeOutException(ex: MBTimeOutException): Exception =
      if (BackwardCompat) ex else GSTimeOutException(ex)

  private fun <R> catchConvertThrow(block: () -> R): R {
    try {
      return block()
    } catch (ex: MBTimeOutException) {
      throw this.convertTimeOutException(ex)
    }
  }

  /**
   * None means not connected and throws the timeout type matching BackwardCompat; Just returns its
   * value.
   */
  private fun <R> processNotConnected(ans: Maybe<out R>): R = when (ans) {
    Maybe.None -> throw if (BackwardCompat) MBTimeOutException("Not Connected") else GSTimeOutException("Not Connected")
    is Maybe.Just -> ans.value
  }

  override fun retrieveFileInfo(): List<GSFileInfo> = processNotConnected(runBlocking { fetchFileInfo() })
  override fun retrieveCurrentFileData(): GSFileData = processNotConnected(runBlocking { fetchCurrentFileData() })
  override fun retrieveFileAt(fileNo: Int): GSFileData = processNotConnected(runBlocking { fetchFileAt(fileNo) })
  /**
   * The default delay comes from commandIntervalMillis, which starts at 50 ms.
   */
  internal fun sleepDuration(delay: Int = commandIntervalMillis.toInt()) = SysUtl.sleep(delay)

  /**
   * Reads and writes the device-side loaded flag; both directions convert timeouts.
   */
  var wasRestoredFileAndInfoFromStorage: Boolean
    get() = catchConvertThrow { MBCmdRFactory.checkMBFileHaveLoaded_fromSDCard() }
    set(v) = catchConvertThrow { MBCmdWFactory.setLoadedFromSDCardFlag(v) }

  /**
   * Both steps are built before the flag is checked. The flag is set only after both steps have
   * run, so if one throws, the next call retries. Each step is padded with sleeps, adding four
   * intervals (200 ms at 50 ms).
   */
  internal fun restoreFileNameAndPropertyFromStorage() {
    val restoreFileName = restoreFileNameStep()
    val restoreProperty = restorePropertyStep()

    if (!wasRestoredFileAndInfoFromStorage) {
      sleepDuration()
      restoreFileName()
      sleepDuration()
      restoreProperty()
      sleepDuration()
      wasRestoredFileAndInfoFromStorage = true
      sleepDuration()
    }
  }

  internal fun readRemoteFileNames() = catchConvertThrow {
    // A null name list passes through as null instead of failing.
    MBCmdRFactory.readRemoteFileNames(commandIntervalMillis.toInt())?.map(::GSFileName)
  }

  internal fun readRemoteFileProperties() = catchConvertThrow {
    MBCmdRFactory.readFileFieldCounts()?.map(::GSFileProperty)
  }

  internal fun readRemoteFileFieldCountAt(fileNo: Maybe<MB2FileNo>) = catchConvertThrow {
    // Yields null when the device returns no count or MB2FieldCount.createOrNull rejects it.
    ReadCommandFactory.readFileFieldCountAt(fileNo)?.let { MB2FieldCount.createOrNull(it) }
  }

  internal fun retrieveFileAsBinaryAt(fileNo: MB2FileNo): GSFileData {
    val input = retrieveFileAsBinaryInput(fileNo.toMaybe())
    // Longer fields are truncated to BINARY_FIELD_BYTE_SIZE bytes. Shorter fields are logged and
    // become null.
    val rMayBeByteArray = retrieveFileAsBinaryStep(input).mapIndexed { idx, byteArray ->
      byteArray.let {
        if (it.size >= BINARY_FIELD_BYTE_SIZE) {
          it.copyOfRange(0, BINARY_FIELD_BYTE_SIZE)
        } else {
          Log.w(TAG, "フィールド[$idx] のデータサイズが足りません (Expected: $BINARY_FIELD_BYTE_SIZE, Result: ${it.size})")
          null
        }
      }
    }

    // Short fields are dropped, so the result can hold fewer entries than fields, and later fields
    // move to lower indices.
    return GSFileData(rMayBeByteArray.filterNotNull())
  }

  private val ReadCommandFactory = MBCmdRFactory

  private val rc = ReadCommands(true)
  /**
   * Properties initialize in declaration order, so rc must stay above wc for wc to receive it.
   */
  private val wc = WriteCommands(true, rc)

  private var TAG = "OldStyleFileIO"

  private var BackwardCompat = true
  /**
   * Also passed to readRemoteFileNames as its command interval.
   */
  private var commandIntervalMillis: Long = 50L
}
