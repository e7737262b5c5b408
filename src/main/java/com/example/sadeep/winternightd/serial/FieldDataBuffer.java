/*
 * Holds serialized fields in memory: a list of type codes, two string lists, two int lists and a
 * raw byte array, with a read cursor for each list. Writers append values and readers consume them
 * while the cursor advances, so a field must read its values in exactly the order it wrote them. A
 * buffer becomes a FieldDataSnapshot for storage and is rebuilt from one by the second
 * constructor.
 */
package com.example.sadeep.winternightd.serial;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

public final class FieldDataBuffer {
    public ArrayList<String>[] stringLists = new ArrayList[2];
    public ArrayList<Integer>[] intLists = new ArrayList[2];
    /**
     * Cursors start at 0 and only move forward, so a buffer can be read through once.
     */
    public int[] stringReadIndex = new int[2];
    public int[] intReadIndex = new int[2];
    public int typeReadIndex = 0;
    byte[] bytes;
    /**
     * One type code per field in write order; createFieldFromBuffer reads it using typeReadIndex.
     */
    public ArrayList<Integer> types;

    /**
     * Empty buffer for writing. size only sizes the raw byte array.
     */
    public FieldDataBuffer(final int size) {
        this.stringLists[0] = new ArrayList();
        this.stringLists[1] = new ArrayList();
        this.intLists[0] = new ArrayList();
        this.intLists[1] = new ArrayList();
        this.bytes = new byte[size];
        this.types = new ArrayList();
    }

    public FieldDataBuffer(final FieldDataSnapshot fieldDataSnapshot) {
        for (int i = 0; i < 2; ++i) {
            this.stringLists[i] = splitFields(fieldDataSnapshot.texts[i], false);
        }
        // The first int list and the type codes are stored as little-endian 4-byte values, and the
        // second int list is stored as separator-terminated text.
        this.intLists[0] = bytesToInts(fieldDataSnapshot.intBytes);
        this.intLists[1] = splitFields(fieldDataSnapshot.numberText, true);
        this.bytes = fieldDataSnapshot.bytes;
        this.types = bytesToInts(fieldDataSnapshot.rawSnapshot);
    }

    // Each entry is terminated by the separator character; entries that fail to parse as numbers become 0.
    private static ArrayList splitFields(final String text, final boolean asNumbers) {
        final ArrayList<String> list = new ArrayList<>();
        int beginIndex = 0;
        // Text after the last separator is dropped. With S for the separator, aSbS gives [a, b],
        // aSb gives [a], and an empty string gives an empty list.
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\ueb92') {
                list.add(text.substring(beginIndex, i));
                beginIndex = i + 1;
            }
        }
        ArrayList result;
        if (asNumbers) {
            final ArrayList<Integer> numbers = new ArrayList<>();
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                int number = 0;
                try {
                    // An entry such as x, or an empty entry, becomes 0 instead of failing the
                    // whole list.
                    number = Integer.parseInt(iterator.next());
                } catch (Exception ex) {
                }
                numbers.add(number);
            }
            result = numbers;
        } else {
            result = list;
        }
        return result;
    }

    private static ArrayList<Integer> bytesToInts(final byte[] array) {
        final ByteBuffer buffer = ByteBuffer.wrap(array);
        // The byte order must match intsToBytes; if 1 to 3 bytes are left over, getInt throws.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        final ArrayList<Integer> list = new ArrayList<>();
        while (buffer.hasRemaining()) {
            list.add(buffer.getInt());
        }
        return list;
    }

    public final int readInt() {
        // Reads the next value from the first int list; it throws once every written value has
        // been read.
        return this.intLists[0].get(this.intReadIndex[0]++);
    }

    public final String readString(final boolean second) {
        // false selects the first string list and true the second, each with its own cursor.
        final int list = second ? 1 : 0;
        return this.stringLists[list].get(this.stringReadIndex[list]++);
    }

    public final void writeInt(final int value) {
        this.intLists[0].add(value);
    }

    public final void writeString(final boolean second, final String value) {
        final int list = second ? 1 : 0;
        this.stringLists[list].add(value);
    }
}
