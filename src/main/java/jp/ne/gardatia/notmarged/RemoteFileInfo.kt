/*
 * Holds a simple name and a field count. fromFullName strips the header when the string parses as
 * a full name, so "F003_DATA" and "DATA" both give "DATA". createFullNameOrNull returns null if
 * the number is outside 0..999 or the full name fails the format check.
 */
package jp.ne.gardatia.notmarged

data class RemoteFileInfo(val name: String, val fieldCount: Int) {
    companion object {
        @JvmStatic
        fun fromFullName(fullname: String, fieldCount: Int): RemoteFileInfo {
            val destructed = RemoteFileFullName.destructFullName(fullname = fullname)
            val simpleName = destructed?.name ?: fullname
            return RemoteFileInfo(name = simpleName, fieldCount = fieldCount)
        }
        @JvmStatic
        fun fromSimpleName(name: String, fieldCount: Int):RemoteFileInfo{
            return RemoteFileInfo(name, fieldCount)
        }
    }

    fun createFullNameOrNull(fileNo: Int): RemoteFileFullName? {
        val fullname = RemoteFileFullName.createOrNull(fileNo, name)
        return fullname?.let {
            if (!it.validRemoteFileNameFormat()) {
                null
            } else {
                it
            }
        }
    }
}
