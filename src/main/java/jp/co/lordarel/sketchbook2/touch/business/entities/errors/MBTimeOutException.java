/*
 * Checked exception for a link to the machine that timed out or cannot be reached. Its
 * constructors only forward the message and cause to Exception.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.errors;

/**
 * 装置との通信がタイムアウトした、または装置と通信できない
 */
public class MBTimeOutException extends Exception {
    public MBTimeOutException() {
        super();
    }

    public MBTimeOutException(String message) {
        super(message);
    }

    public MBTimeOutException(String message, Throwable cause) {
        super(message, cause);
    }

    public MBTimeOutException(Throwable cause) {
        super(cause);
    }
}
