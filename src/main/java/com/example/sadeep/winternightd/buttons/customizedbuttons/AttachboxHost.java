/*
 * Views that hold an attach box open flag, which AttachBoxPopup clears after dismissal.
 */
package com.example.sadeep.winternightd.buttons.customizedbuttons;

public interface AttachboxHost {
    void setAttachboxOpened(boolean value);
    boolean isAttachboxOpened();
}
