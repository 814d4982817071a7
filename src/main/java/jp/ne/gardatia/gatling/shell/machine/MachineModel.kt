/*
 * Lists the supported machine models, each with a stored ID, a model number, a BSD flag, a label
 * and a parameter set. Lookups find a model by number, stored ID, position or constant name; all
 * but the name lookup throw when nothing matches.
 */
package jp.ne.gardatia.gatling.shell.machine

import jp.co.lordarel.sketchbook2.touch.business.entities.Def

/**
 * 機種の列挙型。
 */
@Suppress("EnumEntryName")
enum class MachineModel(
    val id: Int,
    val number: Int,
    val isBsd: Boolean,
    private val label: String,
    val parameter: MachineModelParameter,
) {
    /**
     * ID, number and position are independent; for example, No1010 has ID 4, number 0x02 and index
     * 2.
     */
    No3315S(1, number = 0x00, false, "MB-3315S", MachineModelParameter.create3315()),
    No8020S(2, number = 0x03, false, "MB-8020S", MachineModelParameter.create8020()),
    No1010(4, number = 0x02, false, "MB-1010", MachineModelParameter.create1010()),
    No2015(6, number = 0x04, false, "MB-2015", MachineModelParameter.create2015()),
;

    fun toLabel(): String = this.label
    /**
     * A linear scan that returns the declaration position, so No2015 gives 3.
     */
    fun toIndex(): Int {
        for (index in values().indices) {
            if (this == values()[index]) {
                return index
            }
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun create(number: Int, isBsd: Boolean): MachineModel {
            return when (number) {
                0x00 -> No3315S
                // Number 0x01 has no model of its own and also resolves to No1010.
                0x02, 0x01 -> No1010
                0x03 -> No8020S
                0x04 -> No2015
                else -> throw IllegalArgumentException("[MachineModel.create] ケース設定に漏れがあります。")
            }
        }

        @JvmStatic
        fun createDefault(): MachineModel {
            // Number 0x00 resolves to No3315S.
            return create(0x00, Def.MB_MACHINE_MODEL_BSD_DEFAULT)
        }

        @JvmStatic
        fun findById(id: Int): MachineModel {
            for (model in MachineModel.values()) {
                if (model.id == id) {
                    return model
                }
            }

            throw IllegalArgumentException("[MachineModel.findById] 指定したIDに一致するモデルがありません。")
        }

        @JvmStatic
        fun findByIndex(index: Int): MachineModel {
            return MachineModel.values()[index]
        }

        /**
         * Keys are constant names such as "No8020S", not labels such as "MB-8020S"; the map is
         * built on the first tryParse call.
         */
        private val NAME_TO_VALUE_MAP by lazy {
            MachineModel.values().map { it.name to it }.toMap()
        }

        @JvmStatic
        fun tryParse(name: String): MachineModel? {
            return NAME_TO_VALUE_MAP[name]
        }
    }
}
