/*
 * Turns raw field records into concrete MBField subclasses, choosing the class from each record's
 * type code. Every entry point ends in createField: copies and type conversions round-trip through
 * bytes, and templates start from the global default params. Loads read either a local file
 * through the adapter or a remote file through a freshly created GSFileIO. Remote loads number
 * each field by its position in the received data.
 */
package jp.co.lordarel.sketchbook2.touch.fileio

import android.util.Log
import java.io.IOException
import java.util.Properties
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Bypass
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Character
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.CharacterArcInner
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.CharacterArcOuter
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.CharacterVX
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.CharacterVY
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Circle
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.DataMatrix
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Ellipse
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Line
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.QrCode
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Rectangle
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.Triangle
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFileIOAdapter
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFileIOAdapterProvider
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFilePath
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.stdfile.GSFileData
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIO
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIOProvider

object MBFieldFactory {
    private val theLocalFileIOAdapter: LocalFileIOAdapter = LocalFileIOAdapterProvider.create()

    val TAG: String = MBFieldFactory::class.java.simpleName

    /**
     * The provider's default loader creates a new GSFileIO on every read, so each remote load uses
     * its own instance.
     */
    @JvmStatic
    private val theRemoteFileIO: GSFileIO
        get() = GSFileIOProvider.defaultLoader().create()

    /**
     * Serialising the params and parsing them back builds the copy from fresh MBData; the result
     * is null if the type code is unknown.
     */
    @JvmStatic
    fun createCopyOf(src: MBField): MBField? = createField(src.mbParams.mbData.toByteArray())

    /**
     * The params supply the data recast to the requested type; if that type has no class in
     * createField, the result is null.
     */
    @JvmStatic
    fun createAnotherTypeOf(src: MBField, type: Int): MBField? =
        MBData(src.mbParams.getMBDataOfAnotherTypeField(type).toByteArray()).run(::createField)

    @JvmStatic
    fun createTemplateText() = Glb.I().paramsDefaultFieldTextNormal.run(::createField)

    @JvmStatic
    fun createTemplateTextArc() = Glb.I().paramsDefaultFieldTextArc.run(::createField)

    @JvmStatic
    fun createTemplateTextVertical() = Glb.I().paramsDefaultFieldTextVertical.run(::createField)

    @JvmStatic
    fun createTemplateBarcode() = Glb.I().paramsDefaultFieldBarcode.run(::createField)

    @JvmStatic
    fun createTemplateQrCode() = Glb.I().paramsDefaultFieldQrCode.run(::createField)

    /**
     * A path that LocalFilePath.createOrNull rejects raises IOException rather than yielding an
     * empty list, and the adapter's result is copied into a new ArrayList.
     */
    @JvmStatic
    fun loadFromFile(filePath: String): ArrayList<MBField> = LocalFilePath.createOrNull(filePath)?.let {
        ArrayList(theLocalFileIOAdapter.load(it, this))
    } ?: throw IOException("Invalid Path")

    /**
     * A timeout of either type reaches the caller as MBTimeOutException, so it is not taken for a
     * file with no fields. Other exceptions propagate.
     */
    private fun loadFromMBWithReader(reader: (GSFileIO) -> GSFileData): ArrayList<MBField> =
        try {
            reader(theRemoteFileIO).let { mbFileData ->
                mbFileData.fields.asSequence()
                    .mapIndexed { index, fieldVal ->
                        createField(fieldVal)?.apply {
                            fieldIndex = index
                            log()
                        }
                    }.filterNotNull()
                    .let { ans -> ArrayList<MBField>(mbFileData.fields.size).apply { ans.toCollection(this) } }
            }.also {
                Log.d(TAG, "${it.size} figures created")
            }
        } catch (throwable: MBTimeOutException) {
            Log.i("MBFileFactory", "Timeout", throwable)
            throw throwable
        } catch (throwable: GSTimeOutException) {
            Log.i("MBFileFactory", "Timeout", throwable)
            throw MBTimeOutException("タイムアウトしました", throwable)
        }

    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun loadFromMB_Current() = loadFromMBWithReader { it.retrieveCurrentFileData() }

    @JvmStatic
    @Throws(MBTimeOutException::class)
    fun loadFromMB_FileMarking(fileIndex: Int) = loadFromMBWithReader { it.retrieveFileAt(fileIndex + 1) }

    @JvmStatic
    fun createField(mbData: MBData?): MBField? {
        // Null input yields null without logging; an unmatched type below yields null after the
        // record is logged.
        if (mbData == null) return null

        // Codes 7 to 9 have no entry, so like any other unlisted code they fall to the else
        // branch.
        val field: MBField? = when (mbData.type.toInt()) {
              0 -> Character(mbData)
              1 -> CharacterArcOuter(mbData)
              2 -> CharacterArcInner(mbData)
              3 -> CharacterVX(mbData)
              4 -> CharacterVY(mbData)
              5 -> QrCode(mbData)
              6 -> DataMatrix(mbData)

             10 -> Rectangle(mbData)
             11 -> Circle(mbData)
             12 -> Line(mbData)
             13 -> Ellipse(mbData)
             14 -> Triangle(mbData)

             15 -> Bypass(mbData)

            else -> {
                Log.e(TAG, "どのタイプにもマッチしないフィールドです")
                mbData.log()
                null
            }
        }

        field?.let {
            Log.d(TAG, "生成されたフィールド：${it.FIELD_NAME_ID_FORMAL}")
        }

        return field
    }

    /**
     * Builds the record from saved properties, then dispatches on its type code as above.
     */
    @JvmStatic
    fun createField(saveData: Properties) = MBData(saveData).run(::createField)

    /**
     * Parses raw bytes into a record; createCopyOf takes this path.
     */
    @JvmStatic
    fun createField(mbDataBytes: ByteArray) = MBData(mbDataBytes).run(::createField)
}
