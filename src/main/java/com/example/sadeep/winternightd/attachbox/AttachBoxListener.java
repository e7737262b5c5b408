/*
 * Callback that receives the id of the attach button tapped in the attach box.
 */
package com.example.sadeep.winternightd.attachbox;

public interface AttachBoxListener {
    void onAttachButtonSelected(int attachButtonId);
}
