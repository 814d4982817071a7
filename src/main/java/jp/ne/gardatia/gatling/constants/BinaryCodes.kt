/*
 * Byte constants for the communication frame: control codes, reply codes, read/write mode letters
 * and sector IDs.
 */
package jp.ne.gardatia.gatling.constants

// 通信フレームの制御コード
const val BIN_COMMAND_CODE_SYN: Byte = 0x16
const val BIN_COMMAND_CODE_STX: Byte = 0x02
/**
 * 0xFF is outside the signed Byte range, so toByte is required and the stored value is -1.
 */
const val BIN_COMMAND_CODE_ADR: Byte = 0xFF.toByte()
const val BIN_COMMAND_CODE_ETX: Byte = 0x03

// 応答コード
const val BIN_MESSAGE_CODE_ACK: Byte = 0x06
const val BIN_MESSAGE_cODE_NACK: Byte = 0x15

// モード ('R' / 'W')
const val BIN_COMMAND_MODE_R: Byte = 0x52
const val BIN_COMMAND_MODE_W: Byte = 0x57

// セクター ID
const val BIN_SECTOR_ID_R: Byte = 0x52
const val BIN_SECTOR_ID_D: Byte = 0x44
const val BIN_SECTOR_ID_T: Byte = 0x54
const val BIN_SECTOR_ID_F: Byte = 0x46
const val BIN_SECTOR_ID_L: Byte = 0x4C
const val BIN_SECTOR_ID_C: Byte = 0x43
