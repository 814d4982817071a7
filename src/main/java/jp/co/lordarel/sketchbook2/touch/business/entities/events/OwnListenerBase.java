package jp.co.lordarel.sketchbook2.touch.business.entities.events;

/**
 * ダイアログ等が呼び出し元へ異常を知らせるためのリスナー
 */
public interface OwnListenerBase {
    /**
     * 例外が検出された
     */
    void exceptionDetected(Exception e);

    /**
     * 打刻アラームが検出された
     */
    void alarmDetected(int no);

    /**
     * 利用者に示すエラーが検出された
     */
    void errorDetected(String message);
}
