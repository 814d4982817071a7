/*
 * Pairs archive info with its fields in the order given.
 */
package jp.ne.gardatia.bppg.v1

import jp.ne.gardatia.bppg.BPPGInfo

class BPPGFileV1(val json:BPPGInfo, val fields:List<BPPGFieldV1>)
