/*
 * Checks with Robolectric how SpanMerger applies and reads bold, italic and underline spans. Each
 * step sets the three style flags in HighlightState, applies them over a character range, then
 * reads back the merged ranges of each style as text. The flags are static shared state, so they
 * are reset after each test.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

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
        // Puts every flag back to -1 so a later test never starts with flags left over from this
        // one.
        HighlightState.setFlags(new int[]{-1, -1, -1});
    }

    private static String ranges(Spanned text, int type) {
        StringBuilder b = new StringBuilder();
        // Lists one style's merged ranges over the whole text as start-end pairs joined by spaces;
        // a style with no spans yields an empty string.
        for (SpanRange r : SpanMerger.collectRanges((SpannableStringBuilder) text, 0, text.length()).get(type)) b.append(r.start).append('-').append(r.end).append(' ');
        return b.toString().trim();
    }

    private static void apply(SpannableStringBuilder text, int start, int end, int bold, int italic, int underline) {
        // The array order is bold, italic, underline, and the assertions below depend on that
        // order.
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
        // Cutting 2-4 out of bold 0-5 splits it into 0-2 and 4-5, trims italic 0-3 to 0-2, and
        // adds underline only on 2-4.
        apply(text, 2, 4, -1, -1, 1);
        assertEquals("0-2 4-5", ranges(text, SpanFactory.BOLD));
        assertEquals("0-2", ranges(text, SpanFactory.ITALIC));
        assertEquals("2-4", ranges(text, SpanFactory.UNDERLINE));
        // Bold 1-9 overlaps 0-2 and covers 4-5, so all three join into the single range 0-9;
        // italic, flagged 0, stays 0-2.
        apply(text, 1, 9, 1, 0, 0);
        assertEquals("0-9", ranges(text, SpanFactory.BOLD));
        assertEquals("0-2", ranges(text, SpanFactory.ITALIC));

        SpannableStringBuilder stored = new SpannableStringBuilder("abcdefgh");
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stored.setSpan(SpanFactory.create(SpanFactory.BOLD), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // All flags are 0, yet applying still rewrites the overlapping and nested spans 0-4, 2-6
        // and 3-4 as one BoldSpan over their union 0-6.
        apply(stored, 0, 8, 0, 0, 0);
        assertEquals("0-6", ranges(stored, SpanFactory.BOLD));
        assertEquals(1, stored.getSpans(0, 8, SpanFactory.BoldSpan.class).length);
    }
}
