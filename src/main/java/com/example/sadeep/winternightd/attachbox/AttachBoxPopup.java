/*
 * Shows and hides a single full-width popup grid of attach buttons, kept in static fields so a new
 * call first dismisses any previous popup. showAttachBox sizes and places the window from the
 * display metrics and the position view, animates the content up, and wires each AttachBoxButton
 * child to animate down, dismiss and report its id to the listener. Every dismissal runs the same
 * listener, which clears attachBoxShowing, resets the anchor's look and, 900 ms later, its host
 * flag.
 */
package com.example.sadeep.winternightd.attachbox;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachBoxButton;
import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachButton;
import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachCircularButton;
import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachboxHost;
import com.example.sadeep.winternightd.misc.Dimens;
import com.whatsnoted.beta.R;

public final class AttachBoxPopup {

    public static PopupWindow popupWindow = null;
    /**
     * True from the end of showAttachBox until that popup's dismiss listener runs.
     */
    public static boolean attachBoxShowing = false;

    public static GridLayout showAttachBox(View anchor, View popupPosition, AttachBoxListener listener) {
        // Dismissing the old popup runs its dismiss listener, which clears attachBoxShowing before
        // this call sets it true again at the end.
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ex) {
            }
        }

        //Min. width of a button should be 55 dp
        int buttonMinWidth = Dimens.density * 55;

        Activity act = (Activity) anchor.getContext();
        int[] pos = new int[2];
        popupPosition.getLocationInWindow(pos);
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Height becomes the space from the position view's top to the bottom of the display.
        height = height - pos[1];

        int popupY = pos[1];

        //If height is less than 400, show popup above the attach button
        if (height < 400) {
            // Example: a display height of 1920 with the position at 1600 leaves 320 pixels, so
            // the popup starts at 1100 and is 500 pixels tall, ending at the position view's top.
            popupY = pos[1] - 500;
            height = 500;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(act);
        ViewGroup attachBox = (ViewGroup) layoutInflater.inflate(R.layout.attachbox, (ViewGroup) anchor.getParent(), false);
        final GridLayout gridLayout = (GridLayout) attachBox.findViewById(R.id.gridLayout);
        // Columns are as many minimum-width buttons as fit: with a density of 3 each needs 165
        // pixels, so a 1080-pixel width gives 6 columns.
        gridLayout.setColumnCount(width / buttonMinWidth);
        popupWindow = new PopupWindow(act);
        final PopupWindow popup = popupWindow;
        popupWindow.setHeight(height);
        popupWindow.setWidth(width);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(attachBox);
        // No gravity with x 0 places the window at the left edge and popupY from the top.
        popupWindow.showAtLocation(popupPosition, 0, 0, popupY);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attachBoxShowing = false;

                // The anchor may be an AttachButton or an AttachCircularButton; whichever cast
                // fails throws and is ignored, so only the matching reset takes effect.
                try {
                    ((AttachButton) anchor).setMode(0);
                } catch (Exception ex) {
                }

                try {
                    ((AttachCircularButton) anchor).setColor(AttachCircularButton.normalColor);
                } catch (Exception ex) {
                }

                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AttachboxHost) anchor).setAttachboxOpened(false);
                    }
                }, 900);
            }
        });

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            gridLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (view instanceof AttachBoxButton) {

                        // The content slides down over 200 ms, and the dismissal and callback wait
                        // 201 ms so they follow the animation.
                        anchor.post(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.bottom_down);
                                anim.setDuration(200);
                                attachBox.startAnimation(anim);
                            }
                        });
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first tap while the box shows picks a button.
                                if (!popup.isShowing()) return;
                                popup.dismiss();
                                listener.onAttachButtonSelected(((AttachBoxButton) view).getAttachButtonId());
                            }
                        }, 201);
                    }
                }
            });
        }


        // Posted, so the slide-up starts after this method has shown the window and returned.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                attachBox.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.bottom_up);
                anim.setDuration(200);
                attachBox.startAnimation(anim);
            }
        });

        attachBoxShowing = true;

        return gridLayout;
    }

    public static void dismissAttachBox() {
        // When no popup has been created, the null access throws and is swallowed, so the call
        // does nothing; otherwise it plays the same 200 ms slide-down and dismisses at 201 ms,
        // which runs the dismiss listener.
        try {
            final PopupWindow popup = popupWindow;
            final View contentView = popup.getContentView();
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.bottom_down);
                    anim.setDuration(200);
                    contentView.startAnimation(anim);
                }
            });
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, 201);
        } catch (Exception ex) {
        }
    }

}
