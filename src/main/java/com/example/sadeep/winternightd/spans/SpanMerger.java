/*
 * Applies the bold, italic and underline flags from HighlightState to a character range and keeps
 * spans of each type from overlapping or touching. collectRanges groups the text's typed spans
 * into one start-sorted list per type. applyRanges cuts the target range out of those lists with
 * SpanRange.insertRange, adds a new span where a flag is 1, then merges neighbouring ranges of the
 * same type. A flag of -1 removes the style, and any other value leaves it as it is.
 */
package com.example.sadeep.winternightd.spans;

import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Collections;

public final class SpanMerger
{
    public static void applyRanges(Spannable text, int start, int end)
    {
        // extract current highlight spans
        final SpanRange.StartComparator startCmp = new SpanRange.StartComparator();
        // Widened by one on each side so that a range ending at start or beginning at end is
        // collected and can be merged with the new span.
        ArrayList<ArrayList<SpanRange>> highlightRanges = collectRanges(text, start - 1, end + 1);

        for (int i : new int[]{SpanFactory.BOLD, SpanFactory.ITALIC, SpanFactory.UNDERLINE})
        {
            // do no work for default background color
            if (i == SpanFactory.DEFAULT_BACKGROUND) continue;

            // Example: bold [0,3) exists and [3,6) is set with flag 1. The cut finds nothing
            // because the two ranges only touch, a new bold span covers [3,6), and the merge below
            // joins them into one span over [0,6).
            if (HighlightState.flags[i] == 1)
            {
                // remove & offload existing spans
                // after range-insertion, there should be no intersecting spans
                SpanRange.insertRange(highlightRanges.get(i), text, start, end);

                // add new span
                SpanRange currentRange = new SpanRange(SpanFactory.create(i), start, end);
                text.setSpan(currentRange.span, currentRange.start, currentRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // add to list for merging
                highlightRanges.get(i).add(currentRange);
            }
            // remove spans
            else if (HighlightState.flags[i] == -1)
            {
                // Cutting without adding removes the style from [start, end) and keeps the pieces
                // outside it.
                SpanRange.insertRange(highlightRanges.get(i), text, start, end);
            }

            // sort all list ranges by start and resolve overlaps by merging repeatedly
            Collections.sort(highlightRanges.get(i), startCmp);
            ArrayList<SpanRange> spanList = highlightRanges.get(i);

            // Compares each range with the next. contains() is true when the receiver lies inside
            // the other range, so the outer range survives as a fresh copy.
            for (int p = 0; p < spanList.size() - 1; p++)
            {
                SpanRange current = spanList.get(p), next = spanList.get(p + 1), mergedSpan = null;

                if (current.overlaps(next) || current.touches(next))
                {
                    if (current.contains(next))
                    {
                        mergedSpan = next.copy();
                    }
                    else if (next.contains(current))
                    {
                        mergedSpan = current.copy();
                    }
                    else if (current.touches(next))
                    {
                        // With the list sorted by start, a touch is either current ending where
                        // next begins, or next ending where current begins.
                        if (current.end == next.start)
                            mergedSpan = new SpanRange(SpanFactory.createFor(current.span), current.start, next.end);
                        else
                            mergedSpan = new SpanRange(SpanFactory.createFor(current.span), next.start, current.end);
                    }
                    else if (!next.contains(current) && !current.contains(next) && current.overlaps(next))
                    {
                        // merge next into current, spanning from the smaller start to the later range's end
                        mergedSpan = new SpanRange(current.span, SpanRange.min(current, next).start, SpanRange.max(current, next).end);
                    }
                }

                // Both old spans are removed from the text and the list, and the merged one takes
                // their place. p steps back so the merged range is compared with its new
                // neighbour.
                if (mergedSpan != null)
                {
                    // remove these spans and add mergedSpan
                    for (int j = 0; j < 2; j++)
                    {
                        text.removeSpan(spanList.get(p).span);
                        spanList.remove(p);
                    }
                    text.setSpan(mergedSpan.span, mergedSpan.start, mergedSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanList.add(p, mergedSpan);

                    p--;
                }
            }
        }
    }

    /**
     * Returns exactly three lists, for bold, italic and underline, each sorted by start;
     * selection-background spans are skipped.
     */
    public static ArrayList<ArrayList<SpanRange>> collectRanges(Spannable text, int start, int end)
    {
        final SpanRange.StartComparator startCmp = new SpanRange.StartComparator();

        // Queries TypedSpan, so every span from SpanFactory is returned, including the selection
        // background that is filtered out below.
        SpanFactory.TypedSpan[] spans = text.getSpans(start, end, SpanFactory.TypedSpan.class);

        ArrayList<ArrayList<SpanRange>> highlightCollection = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            highlightCollection.add(new ArrayList<SpanRange>());

        for (SpanFactory.TypedSpan currentSpan : spans)
        {
            // ignore default highlight
            if (currentSpan.getType() == SpanFactory.DEFAULT_BACKGROUND) continue;

            SpanRange currentRange = new SpanRange(currentSpan, text.getSpanStart(currentSpan), text.getSpanEnd(currentSpan));
            // The type code is used directly as the list index.
            highlightCollection.get(currentSpan.getType()).add(currentRange);
        }

        for (ArrayList<SpanRange> group : highlightCollection)
        {
            Collections.sort(group, startCmp);
        }
        return highlightCollection;
    }
}
