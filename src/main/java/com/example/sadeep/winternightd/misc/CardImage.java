/*
 * Builds a round grey card that holds an icon loaded from the asset file pic/<name>.png, and
 * offers the same loading as a static helper. Sizes scale with Dimens.density, so Dimens.init must
 * run first or every size is zero. A missing or unreadable asset leaves the icon empty instead of
 * failing.
 */
package com.example.sadeep.winternightd.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public final class CardImage extends CardView {
    public ImageView image;
    private Drawable picture;
    public CardImage(Context context, String name) {
        super(context);
        image = new ImageView(getContext());
        try (InputStream in = getContext().getAssets().open("pic/" + name + ".png")) {
            picture = Drawable.createFromResourceStream(getResources(), null, in, null);
        }catch(Exception e){
            //No image for this
        }
        {
            setCardBackgroundColor(0xffebebeb);
            setCardElevation(0);
            // A radius of 25 density units on a 50-unit square card makes it a circle; at density
            // 2 that is a 50 px radius on a 100 px card.
            setRadius(25 * Dimens.density);
            setLayoutParams(new LinearLayout.LayoutParams(50 * Dimens.density, 50 * Dimens.density));

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(32 * Dimens.density, 32 * Dimens.density);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            lp.setMargins(1 * Dimens.density, 0, 0, 0);
            image.setLayoutParams(lp);
            addView(image);
            if (picture != null)
                image.setImageDrawable(picture);
        }
    }


    /**
     * Returns null when the asset cannot be opened or decoded, because every exception is
     * swallowed.
     */
    public static Drawable loadPicture(Context context, String name){
        Drawable picture = null;
        try (InputStream in = context.getAssets().open("pic/" + name + ".png")) {
            picture = Drawable.createFromResourceStream(context.getResources(), null, in, null);
        }catch(Exception e){
            //No image for this
        }
        return picture;
    }
}
