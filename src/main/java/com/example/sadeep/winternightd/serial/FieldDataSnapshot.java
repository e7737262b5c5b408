/*
 * The storable form of a FieldDataBuffer. Strings and the second int list become
 * separator-terminated text, while the first int list and the type codes become little-endian
 * 4-byte integers; the raw bytes are kept as given. FieldDataBuffer's snapshot constructor
 * reverses each conversion, so both sides must change together. The six-argument constructor
 * rebuilds a snapshot from stored parts in the same field order.
 */
package com.example.sadeep.winternightd.serial;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

public final class FieldDataSnapshot {
    public String[] texts = new String[2];
    public byte[] intBytes;
    public String numberText;
    public byte[] bytes;
    public byte[] rawSnapshot;

    public FieldDataSnapshot(final FieldDataBuffer fieldDataBuffer) {
        for (int i = 0; i < 2; ++i) {
            this.texts[i] = joinToText(fieldDataBuffer.stringLists[i]);
        }
        this.intBytes = intsToBytes(fieldDataBuffer.intLists[0]);
        this.numberText = joinToText(fieldDataBuffer.intLists[1]);
        // The raw byte array is shared with the buffer, not copied.
        this.bytes = fieldDataBuffer.bytes;
        this.rawSnapshot = intsToBytes(fieldDataBuffer.types);
    }

    public FieldDataSnapshot(final String texts0, final String texts1, final byte[] intBytes, final String numberText, final byte[] bytes, final byte[] rawSnapshot) {
        this.texts[0] = texts0;
        this.texts[1] = texts1;
        this.intBytes = intBytes;
        this.numberText = numberText;
        this.bytes = bytes;
        this.rawSnapshot = rawSnapshot;
    }

    private static byte[] intsToBytes(final ArrayList<Integer> list) {
        // Four bytes per int; for example, [1, 256] becomes 01 00 00 00 00 01 00 00.
        final ByteBuffer buffer = ByteBuffer.allocate(list.size() * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        final Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            buffer.putInt(iterator.next());
        }
        return buffer.array();
    }

    // Every entry is followed by the separator character.
    private static String joinToText(final ArrayList list) {
        final StringBuffer sb = new StringBuffer("");
        final Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Entries must not contain the separator character, because splitFields cuts at every
            // occurrence and would split them into extra entries.
            sb.append(iterator.next());
            // The separator follows every entry, including the last, so an empty list gives an
            // empty string and one empty entry gives the separator alone.
            sb.append('\ueb92');
        }
        return sb.toString();
    }
}
