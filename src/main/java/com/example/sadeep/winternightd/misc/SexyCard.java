/*
 * Gives every constructor the same card look: a white background, no content padding and an
 * elevation of 1.3 density units, which needs Dimens.init first.
 */
package com.example.sadeep.winternightd.misc;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SexyCard extends CardView {
    public SexyCard(Context context) {
        super(context);
        initCard();
    }

    public SexyCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard();
    }

    public SexyCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCard();
    }

    private void initCard(){
        setCardElevation(1.3f * Dimens.density);
        setCardBackgroundColor(0xFFffFFff);

        setContentPadding(0, 0, 0, 0);
    }
}
