package com.example.sadeep.winternightd;

import static org.junit.Assert.*;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.spans.HighlightState;
import com.example.sadeep.winternightd.spans.SpanFactory;
import com.example.sadeep.winternightd.spans.SpanMerger;
import com.example.sadeep.winternightd.spans.SpanRange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpanRulesTest {

    @After
    public void resetFlags() {
        HighlightState.setFlags(new int[]{-1, -1, -1});
    }

    private static String ranges(Spanned text, int type) {
        StringBuilder b = new StringBuilder();
        for (SpanRange r : SpanMerger.collectRanges((SpannableStringBuilder) text, 0, text.length()).get(type)) b.append(r.start).append('-').append(r.end).append(' ');
        return b.toString().trim();
    }

    private static void apply(SpannableStringBuilder text, int start, int end, int bold, int italic, int underline) {
        HighlightState.setFlags(new int[]{bold, italic, underline});
        SpanMerger.applyRanges(text, start, end);
    }

    // Rule: flag 1 adds a style and merges touching, overlapping and nested ranges into one; -1 cuts it out; 0 leaves it.
    @Test
    public void spanMergerMergesAndCuts() {
        SpannableStringBuilder text = new SpannableStringBuilder("abcdefghij");
        apply(text, 0, 3, 1, 1, 0);
        apply(text, 3, 5, 1, 0, 0);
        assertEquals("0-5", ranges(text, SpanFactory.BOLD));
        assertEquals("0-3", ranges(text, SpanFactory.ITALIC));
        apply(text, 2, 4, -1, -1, 1);
        assertEquals("0-2 4-5", ranges(text, SpanFactory.BOLD));
        assertEquals("0-2", ranges(text, SpanFactory.ITALIC));
        assertEquals("2-4", ranges(text, SpanFactory.UNDERLINE));
        apply(text, 1, 9, 1, 0, 0);
        assertEquals("0-9", ranges(text, SpanFactory.BOLD));
        assertEquals("0-2", ranges(text, SpanFactory.ITALIC));

        SpannableStringBuilder stored = new SpannableStringBuilder("abcdefgh");
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        apply(stored, 0, 8, 0, 0, 0);
        assertEquals("0-6", ranges(stored, SpanFactory.BOLD));
        assertEquals(1, stored.getSpans(0, 8, SpanFactory.BoldSpan.class).length);
    }

    // Rule: ranges are half-open: [0,3) touches but does not overlap [3,5); contains means "lies inside"; min/max order by start, then line/offset.
    @Test
    public void rangeAndPositionOrdering() {
        SpanRange a = new SpanRange(null, 0, 3), b = new SpanRange(null, 3, 5), inner = new SpanRange(null, 1, 2), outer = new SpanRange(null, 0, 5);
        assertFalse(a.overlaps(b));
        assertTrue(a.touches(b) && b.touches(a));
        assertTrue(new SpanRange(null, 0, 4).overlaps(new SpanRange(null, 2, 6)));
        assertTrue(outer.overlaps(inner) && inner.overlaps(outer));
        assertFalse(inner.touches(outer));
        assertTrue(inner.contains(outer));
        assertFalse(outer.contains(inner));
        assertSame(a, SpanRange.min(a, outer));
        assertSame(outer, SpanRange.max(a, outer));
        assertSame(inner, SpanRange.max(a, inner));

        TextPosition p = new TextPosition(1, 5), later = new TextPosition(1, 7), nextLine = new TextPosition(2, 0), same = new TextPosition(1, 5);
        assertSame(p, TextPosition.min(nextLine, p));
        assertSame(nextLine, TextPosition.max(p, nextLine));
        assertSame(p, TextPosition.min(later, p));
        assertSame(later, TextPosition.max(p, later));
        assertSame(p, TextPosition.min(p, same));
        assertSame(p, TextPosition.max(p, same));
    }
}
