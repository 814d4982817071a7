/*
 * Event classes for the event bus that each carry a message Bundle, one for notices and one for
 * detected errors. Subclasses inherit them as shared events.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.events;

import android.os.Bundle;

/**
 * イベントバスへ流すイベントの基底。各画面の EventNames がこれを継承し、共通のイベントを引き継ぐ。
 */
public class OwnEventNamesBase {

    /**
     * お知らせ (msg は OwnBundles.genMsg 等で作る)
     */
    public static class Notice {
        /**
         * The field is package-private and not final, so code in this package can replace the
         * Bundle after construction.
         */
        Bundle msg;

        public Notice(Bundle msg) {
            this.msg = msg;
        }

        public Bundle getMsg() {
            return msg;
        }
    }

    /**
     * エラーの検出 (msg は OwnBundles.genMsg 等で作る)
     */
    public static class ErrorHasDetected {
        Bundle msg;

        public ErrorHasDetected(Bundle msg) {
            this.msg = msg;
        }

        public Bundle getMsg() {
            return msg;
        }
    }
}
