package com.example.sadeep.winternightd.note;

/**
 * Identifies a stored note: its noteId and the time it was last stored.
 */
public final class NoteRef {
    public final String id;
    public final long timestamp;

    public NoteRef(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }
}
