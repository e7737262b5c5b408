/*
 * An ordered position, line first and then offset, within a note, with helpers that pick the
 * earlier or later of two positions and that filter out the -1 and -2 offsets.
 */
package com.example.sadeep.winternightd.highlight;

public final class TextPosition {
    public int line;
    public int offset;

    public TextPosition(int line, int offset) {
        this.line = line;
        this.offset = offset;
    }

    /**
     * Compares lines first, then offsets; equal positions return a, so (2,5) against (2,5) yields
     * the first argument.
     */
    public final static TextPosition max(TextPosition a, TextPosition b) {
        return a.line > b.line ? a : (b.line > a.line ? b : (a.offset > b.offset ? a : (b.offset > a.offset ? b : a)));
    }

    public final static TextPosition min(TextPosition a, TextPosition b) {
        return a.line < b.line ? a : (b.line < a.line ? b : (a.offset < b.offset ? a : (b.offset < a.offset ? b : a)));
    }

    public final boolean isValid() {
        return this.offset != -2 && this.offset != -1;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TextPosition && this.line == ((TextPosition) o).line && this.offset == ((TextPosition) o).offset;
    }
}
