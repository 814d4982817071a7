package jp.ne.gardatia.gatling.net

import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.channels.DatagramChannel

/**
 * [AsyncUDPChannel] が使う DatagramChannel を開く.
 */
class DatagramChannelSource {
    /**
     * [local] に bind したチャネルを返す. [remote] とは connect しないので、相手のどのポートからの応答も受け取れる.
     */
    fun create(remote: InetSocketAddress, local: InetSocketAddress, bufferSize: Int): DatagramChannel =
        DatagramChannel.open()
            .setOption(StandardSocketOptions.SO_SNDBUF, bufferSize)
            .bind(local)
}
