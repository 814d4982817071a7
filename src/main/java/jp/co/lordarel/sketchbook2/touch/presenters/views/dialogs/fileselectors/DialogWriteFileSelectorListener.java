package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnListenerBase;

/**
 * Outcome of the save dialogs, local and machine alike.
 */
public interface DialogWriteFileSelectorListener extends OwnListenerBase {
    void succeededToSave();

    void failedToSave();

    void mbFileIsEmpty();
}
