/*
 * Checked exception for a machine reply that could not be read. Its constructors only forward the
 * message and cause to Exception.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.errors;

/**
 * 装置からの応答を読み取れなかった (欠損・NACK・フレーム番号の不一致など)
 */
public class MBUnreadException extends Exception {
    public MBUnreadException() {
        super();
    }

    public MBUnreadException(String message) {
        super(message);
    }

    public MBUnreadException(String message, Throwable cause) {
        super(message, cause);
    }
}
