/*
 * Flattens a Spanned into its plain text plus parallel arrays holding the start, end and type of
 * each HighlightSpan. toSpannable rebuilds a SpannableStringBuilder from that data with new spans
 * made by SpanFactory. The selection background is not a HighlightSpan, so it never enters a
 * snapshot.
 */
package com.example.sadeep.winternightd.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class SpanSnapshot
{
    public String text = "";
    public int[] starts, ends, types;
    public int count = 0;

    public SpanSnapshot(int maxSize)
    {
        // count equals the array size, so toSpannable reads every slot.
        this.count = maxSize;
        this.starts = new int[maxSize];
        this.ends = new int[maxSize];
        this.types = new int[maxSize];
    }

    public static SpannableStringBuilder toSpannable(SpanSnapshot snapshot)
    {
        SpannableStringBuilder string = new SpannableStringBuilder(snapshot.text);
        // Each entry becomes a new span of its stored type over its stored range.
        for (int i = 0; i < snapshot.count; i++)
            string.setSpan(SpanFactory.create(snapshot.types[i]), snapshot.starts[i], snapshot.ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

    public static SpanSnapshot fromSpanned (Spanned spannable)
    {
        SpanFactory.HighlightSpan[] spans = spannable.getSpans(0, spannable.length(), SpanFactory.HighlightSpan.class);

        SpanSnapshot snapshot = new SpanSnapshot(spans.length);
        snapshot.text = spannable.toString();

        for (int i = 0; i < spans.length; i++)
        {
            snapshot.starts[i] = spannable.getSpanStart(spans[i]);
            snapshot.ends[i] = spannable.getSpanEnd(spans[i]);
            snapshot.types[i] = spans[i].getType();
        }
        return snapshot;
    }
}
