/*
 * Adds nothing to BPPGInfo; BPPGFileJsonV1 implements it.
 */
package jp.ne.gardatia.bppg.v1

import jp.ne.gardatia.bppg.BPPGInfo

interface BPPGInfoV1 : BPPGInfo
{
}
