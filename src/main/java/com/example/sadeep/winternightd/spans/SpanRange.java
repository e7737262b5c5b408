/*
 * Pairs a typed span with its [start, end) position so ranges can be compared, sorted and split
 * without touching the text. The comparison helpers look only at starts and ends. insertRange uses
 * them to remove a slice from every range it overlaps, writing the remaining pieces back to both
 * the list and the Spannable.
 */
package com.example.sadeep.winternightd.spans;

import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Comparator;

// range = [start, end)
public final class SpanRange
{
    /**
     * Span object attached to the text at these positions; null for the helper range in
     * insertRange.
     */
    public SpanFactory.TypedSpan span;
    public int start, end;

    public SpanRange (SpanFactory.TypedSpan span, int start, int end)
    {
        this.span = span;
        this.start = start;
        this.end = end;
    }

    /**
     * Ranges are ordered by start only. On equal starts, min returns a and max returns b.
     */
    public static SpanRange min (SpanRange a, SpanRange b)
    {
        return (a.start > b.start) ? b : a;
    }

    public static SpanRange max (SpanRange a, SpanRange b)
    {
        return (a.start > b.start) ? a : b;
    }

    public final SpanRange copy ()
    {
        return new SpanRange(SpanFactory.createFor(this.span), this.start, this.end);
    }

    /**
     * True when this range lies inside other, ends included; for example [2,4) lies within [0,5).
     */
    public final boolean contains (SpanRange other)
    {
        return this.start >= other.start && this.end <= other.end;
    }

    public final boolean overlaps (SpanRange other)
    {
        // Nesting counts as overlap; otherwise the range that starts first must end after the
        // other starts. [0,3) and [3,5) only touch, while [0,4) and [3,5) overlap.
        return ((other.contains(this) || this.contains(other)) ? true : (min(other, this).end <= max(other, this).start) ? false : true);
    }

    public final boolean touches (SpanRange other)
    {
        // True when either range ends exactly where the other starts.
        return (other.end == this.start || other.start == this.end);
    }

    // cuts [start, end) out of every overlapping range, keeping the head and tail pieces
    public static void insertRange (ArrayList<SpanRange> ranges, Spannable text, int start, int end)
    {
        // Example: cutting [4,6) from [2,10) replaces it with [2,4) and [6,10), while cutting
        // [0,12) from it leaves nothing.
        SpanRange helperRange = new SpanRange(null, start, end);

        for (int i = 0; i < ranges.size(); i++)
        {
            SpanRange range = ranges.get(i);
            if (!range.overlaps(helperRange)) continue;
            // i steps back after the removal and forward for each piece added, so the pieces sit
            // where the old range was and are not scanned again.
            ranges.remove(range);
            i--;

            text.removeSpan(range.span);

            SpanRange headSpan = new SpanRange(SpanFactory.createFor(range.span), range.start, helperRange.start),
                    tailSpan = new SpanRange(SpanFactory.createFor(range.span), helperRange.end, range.end);

            SpanRange[] spans = new SpanRange[]{headSpan, tailSpan};
            for (int j = 0; j < 2; j++)
            {
                // skip any dead slices
                if (spans[j].start >= spans[j].end) continue;

                text.setSpan(spans[j].span, spans[j].start, spans[j].end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ranges.add(i + 1, spans[j]);
                i++;
            }
        }
    }

    /**
     * Orders by start only; ranges with equal starts compare as equal.
     */
    public static final class StartComparator implements Comparator
    {
        @Override
        public final int compare (Object lhs, Object rhs)
        {
            return ( (SpanRange) lhs).start - ( (SpanRange) rhs).start;
        }
    }
}
