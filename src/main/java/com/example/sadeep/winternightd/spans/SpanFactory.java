/*
 * Maps integer type codes to span objects: 0 bold, 1 italic, 2 underline, 3 a green background and
 * -1 the selection background. Every span class exposes its code through TypedSpan. All but the
 * selection background also implement HighlightSpan, which is how SpanSnapshot keeps user styling
 * and leaves the selection behind. Constructors are private, so new spans come only from create()
 * or createFor().
 */
package com.example.sadeep.winternightd.spans;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.example.sadeep.winternightd.misc.Dimens;

public final class SpanFactory
{
    public static final int BOLD = 0, ITALIC = 1;
    public static final int UNDERLINE = 2, BACKGROUND = 3, DEFAULT_BACKGROUND = -1;

    /**
     * Returns a new instance on each call; a code not listed returns null.
     */
    public static TypedSpan create(int type)
    {
        switch (type)
        {
            case BOLD:
                return new BoldSpan();
            case ITALIC:
                return new ItalicSpan();
            case UNDERLINE:
                return new UnderlineSpan2();
            case BACKGROUND:
                return new BackgroundSpan();
            case DEFAULT_BACKGROUND:
                return new DefaultBackgroundSpan();
            default:
                return null;
        }
    }

    /**
     * Gives a fresh span of the same type instead of reusing the object, because setting an
     * existing span object on a Spannable again moves it rather than adding a second one.
     * SpanRange relies on this when it splits a range into pieces.
     */
    public static TypedSpan createFor(TypedSpan copySpan)
    {
        return create(copySpan.getType());
    }

    /**
     * Implements only TypedSpan, so HighlightSpan queries never return it; it uses the same colour
     * that applyHighlights gives whole rows.
     */
    public static class DefaultBackgroundSpan extends BackgroundColorSpan implements TypedSpan
    {
        private DefaultBackgroundSpan ()
        {
            super(Dimens.highlightColor);
        }

        @Override
        public final int getType ()
        {
            return DEFAULT_BACKGROUND;
        }

        @Override
        public boolean equals(Object that)
        {
            // Any two instances of the same class compare equal, whatever their position; the
            // other span classes here compare the same way.
            return (that.getClass() == this.getClass());
        }
    }

    public static final class BoldSpan extends StyleSpan implements HighlightSpan {
        private BoldSpan() {
            super(Typeface.BOLD);
        }

        @Override
        public final int getType() {
            return SpanFactory.BOLD;
        }

        @Override
        public boolean equals(Object that) {
            return (that.getClass() == this.getClass());
        }
    }

    public static final class ItalicSpan extends StyleSpan implements HighlightSpan {
        private ItalicSpan() {
            super(Typeface.ITALIC);
        }

        @Override
        public final int getType() {
            return SpanFactory.ITALIC;
        }

        @Override
        public boolean equals(Object that) {
            return (that.getClass() == this.getClass());
        }
    }

    public static final class UnderlineSpan2 extends UnderlineSpan implements HighlightSpan
    {
        private UnderlineSpan2()
        {
            super();
        }

        @Override
        public final int getType() {
            return SpanFactory.UNDERLINE;
        }

        @Override
        public boolean equals(Object that)
        {
            return (that.getClass() == this.getClass());
        }
    }

    public static final class BackgroundSpan extends BackgroundColorSpan implements HighlightSpan
    {
        private BackgroundSpan()
        {
            // Drawn in green, unlike the selection background.
            super(Color.GREEN);
        }

        @Override
        public final int getType()
        {
            return SpanFactory.BACKGROUND;
        }

        @Override
        public boolean equals(Object that)
        {
            return (that.getClass() == this.getClass());
        }
    }

    /**
     * Carries the integer type code that create() understands.
     */
    public static interface TypedSpan
    {
        int getType();
    }

    /**
     * Marks the styles that SpanSnapshot keeps; DefaultBackgroundSpan does not implement it.
     */
    public static interface HighlightSpan extends TypedSpan {}
}
