package com.example.sadeep.winternightd.serial;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one or more fields' serialized state as separate queues: two string lists, two int lists
 * and a list of type codes. Each queue is read back in the order it was written, through its own
 * cursor.
 */
public final class FieldDataBuffer {
    public ArrayList<String>[] stringLists = new ArrayList[2];
    public ArrayList<Integer>[] intLists = new ArrayList[2];
    public int[] stringReadIndex = new int[2];
    public int[] intReadIndex = new int[2];
    public int typeReadIndex = 0;
    byte[] bytes;
    public ArrayList<Integer> types;

    /**
     * Empty buffer for writing. n only sizes the raw byte array.
     */
    public FieldDataBuffer(final int n) {
        this.stringLists[0] = new ArrayList();
        this.stringLists[1] = new ArrayList();
        this.intLists[0] = new ArrayList();
        this.intLists[1] = new ArrayList();
        this.bytes = new byte[n];
        this.types = new ArrayList();
    }

    /**
     * Rebuilds the queues from a snapshot with every read cursor at 0. The second int list is
     * parsed from text, not from bytes.
     */
    public FieldDataBuffer(final FieldDataSnapshot fieldDataSnapshot) {
        for (int i = 0; i < 2; ++i) {
            this.stringLists[i] = splitFields(fieldDataSnapshot.texts[i], false);
        }
        this.intLists[0] = bytesToInts(fieldDataSnapshot.intBytes);
        this.intLists[1] = splitFields(fieldDataSnapshot.numberText, true);
        this.bytes = fieldDataSnapshot.bytes;
        this.types = bytesToInts(fieldDataSnapshot.rawSnapshot);
    }

    // Each entry is terminated by the separator character; entries that fail to parse as numbers become 0.
    private static ArrayList splitFields(final String s, final boolean b) {
        final ArrayList<String> list = new ArrayList<>();
        int beginIndex = 0;
        // Text after the last separator is not added, so an empty string yields an empty list.
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '\ueb92') {
                list.add(s.substring(beginIndex, i));
                beginIndex = i + 1;
            }
        }
        ArrayList list2;
        if (b) {
            final ArrayList<Integer> numbers = new ArrayList<>();
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                int int1 = 0;
                try {
                    int1 = Integer.parseInt(iterator.next());
                } catch (Exception ex) {
                }
                numbers.add(int1);
            }
            list2 = numbers;
        } else {
            list2 = list;
        }
        return list2;
    }

    /**
     * Reads consecutive little-endian 4-byte ints, e.g. bytes 01 00 00 00 give 1. The array length
     * must be a multiple of 4, or getInt throws BufferUnderflowException.
     */
    private static ArrayList<Integer> bytesToInts(final byte[] array) {
        final ByteBuffer wrap = ByteBuffer.wrap(array);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        final ArrayList<Integer> list = new ArrayList<>();
        while (wrap.hasRemaining()) {
            list.add(wrap.getInt());
        }
        return list;
    }

    /**
     * Returns ints in write order. Reading past the last one throws IndexOutOfBoundsException.
     */
    public final int readInt() {
        return this.intLists[0].get(this.intReadIndex[0]++);
    }

    /**
     * true selects list 1 and false list 0; the two lists have separate cursors.
     */
    public final String readString(final boolean b) {
        final int n = b ? 1 : 0;
        return this.stringLists[n].get(this.stringReadIndex[n]++);
    }

    /**
     * Appends only to intLists[0]; intLists[1] is never written here.
     */
    public final void writeInt(final int n) {
        this.intLists[0].add(n);
    }

    public final void writeString(final boolean b, final String s) {
        final int n = b ? 1 : 0;
        this.stringLists[n].add(s);
    }
}
