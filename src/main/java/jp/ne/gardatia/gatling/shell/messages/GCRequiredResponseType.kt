/*
 * Describes the response a request expects: its total byte size, and a check that accepts a
 * received response or rejects it with null.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * 要求に対して待ち受ける応答の種別.
 */
abstract class GCRequiredResponseType {

    /** 応答メッセージ全体のバイト数 */
    abstract fun getMessageByteSize(): Int

    /** [response] がこの種別に合えばそれを、合わなければ null を返す */
    abstract fun castOrNull(response: GSResponse): GSResponse?

    companion object {
        fun selectBy(selector: (GCRequiredResponseSelection) -> GCRequiredResponseType): GCRequiredResponseType =
            selector(GCRequiredResponseSelection)
    }
}
