/*
 * Holds a frame number as one byte, with one cached instance for each value from 0 to 255, so
 * equal numbers share an instance and inc and dec wrap within that range.
 */
package jp.ne.gardatia.gatling.shell.messages

data class GSFrameNo(private val value: Byte) {
    companion object {
        private val values = (0..255).map { GSFrameNo(it.toByte()) }

        /**
         * 0 <= [value] <= 255 の範囲で互いイコールである `GSFrameNo`-インスタンスを生成し、
         * ファクトリメソッドである本メソッドで取り出す。
         * @throws IllegalArgumentException [value] が範囲外の場合
         */
        @JvmStatic
        fun of(value: Int): GSFrameNo {
            if (value < 0 || 0xff < value) {
                throw IllegalArgumentException("The value of gsFrameNo should be in [0, 255]")
            }
            return values[value]
        }
    }

    fun toInt(): Int = value.toInt() and 0xff

    fun toByte(): Byte = value

    /**
     * The mask makes it wrap: 255 is stored as byte -1, so -1 + 1 gives 0, and dec of 0 gives -1,
     * masked to 255.
     */
    fun inc(): GSFrameNo = GSFrameNo.of((value.toInt() + 1) and 0xff)

    fun dec(): GSFrameNo = GSFrameNo.of((value.toInt() - 1) and 0xff)

    override fun toString(): String = String.format("%02x", value.toInt() and 0xff)
}
