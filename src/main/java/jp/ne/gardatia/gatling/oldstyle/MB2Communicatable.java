package jp.ne.gardatia.gatling.oldstyle;

import jp.ne.gardatia.gatling.shell.GSDisposable;
import jp.ne.gardatia.gatling.shell.messages.GSReadResponse;
import jp.ne.gardatia.gatling.shell.messages.GSRequest;
import jp.ne.gardatia.gatling.shell.messages.GSResponseAck;

/**
 * 装置と要求・応答をやりとりする接続.
 */
public interface MB2Communicatable extends GSDisposable {

    /** 要求を送れる状態か */
    boolean isOnline();

    /** 読み出し要求を送り、dataByteSize バイトの READ 応答を返す */
    GSReadResponse requestRead(GSRequest command, int dataByteSize, double timeout, int maxtrial) throws InterruptedException;

    /** 書き込み要求を送り、ACK 応答を返す */
    GSResponseAck requestAck(GSRequest command, double timeout, int maxtrial) throws InterruptedException;
}
