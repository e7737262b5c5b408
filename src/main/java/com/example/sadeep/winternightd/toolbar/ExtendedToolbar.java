/*
 * A composite bar inflated from a layout. It holds attach, send and an optional cancel button,
 * with an expandable panel added into its container. The full button widths and panel height are
 * measured once at construction. The buttons and panel are then shown or hidden by setting their
 * width or height to that size or to zero, either at once or through a timed collapse animation.
 * Button clicks go to empty protected hooks for subclasses to override. The public listener hears
 * only the start and end of the panel's expand animation.
 */
package com.example.sadeep.winternightd.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.animation.AnimationListener;
import com.example.sadeep.winternightd.animation.CollapseAnimator;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.panel.ExpandablePanel;
import com.example.sadeep.winternightd.panel.ExpandablePanelHelper;
import com.whatsnoted.beta.R;

public class ExtendedToolbar extends LinearLayout {

    public View attachButton;
    private View sendButton, cancelButton;
    private ViewGroup container;
    private ExpandablePanel panel;
    private int attachWidth, sendWidth, panelHeight;
    /**
     * Both flags start true, so a false argument to the setters in the constructor collapses the
     * views. A true argument is a no-op and keeps the inflated sizes.
     */
    private boolean buttonVisible = true, toolbarVisible = true;
    public AnimationListener listener = null;

    public ExtendedToolbar(Context context, boolean buttons, boolean toolbar, boolean cancel) {
        super(context);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.extended_toolbar, this, true);
        attachButton = this.findViewById(R.id.attach);
        sendButton = this.findViewById(R.id.send);
        cancelButton = this.findViewById(R.id.cancel);
        container=(ViewGroup)findViewById(R.id.toolbarcontainer);
        // The cancel button is made visible only when asked for; otherwise it keeps the visibility
        // the layout gives it.
        if (cancel) {
            cancelButton.setVisibility(VISIBLE);
        }

        panel = new ExpandablePanel(context);
        ExpandablePanelHelper.setup(panel);
        container.addView(panel);

        // Full sizes, restored when the buttons or the panel are shown again
        attachWidth = FileUtils.measureWidth(attachButton);
        sendWidth = FileUtils.measureWidth(sendButton);
        panelHeight = FileUtils.measureHeight(panel);

        // Passing anim false applies the starting state at once through layout params, with no
        // animation.
        setButtonVisible(buttons, false);
        setToolbarVisible(toolbar, false);

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttachClick(view);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendClick(view);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick(view);
            }
        });
    }

    /**
     * Show or hide the attach/send buttons
     */
    public final void setButtonVisible(boolean vis, boolean anim) {
        // The flag changes before any animation starts, so a second call with the same value while
        // it runs does nothing.
        if (buttonVisible != vis) {
            buttonVisible = vis;
            if (anim) {
                if (vis) {
                    // The last two arguments swap between showing and hiding, so the width runs
                    // between zero and the measured width.
                    CollapseAnimator.animate(attachButton, 300, 0,0, attachWidth);
                    CollapseAnimator.animate(sendButton, 300, 0,0, sendWidth);
                } else {
                    CollapseAnimator.animate(attachButton, 300, 0, attachWidth,0);
                    CollapseAnimator.animate(sendButton, 300, 0, sendWidth,0);
                }
            } else {
                if (vis) {
                    attachButton.getLayoutParams().width = attachWidth;
                    sendButton.getLayoutParams().width = sendWidth;
                } else {
                    attachButton.getLayoutParams().width = 0;
                    sendButton.getLayoutParams().width = 0;
                }
                // Changing the params object in place does not trigger a layout pass on its own,
                // so one is requested.
                attachButton.requestLayout();
                sendButton.requestLayout();
            }
        }
    }

    /**
     * These click hooks do nothing here; subclasses override them to react to the buttons.
     */
    protected void onAttachClick(View view) {
    }

    protected void onSendClick(View view) {
    }

    protected void onCancelClick(View view) {
    }

    /**
     * Show or hide the expandable toolbar panel
     */
    public final void setToolbarVisible(boolean vis, boolean anim) {
        if (toolbarVisible != vis) {
            toolbarVisible = vis;
            if (anim) {
                if (vis) {
                    // Only expanding reports to the listener. Collapsing below uses the plain
                    // animation with no callbacks.
                    CollapseAnimator.animateWithListener(panel, 400, 0, panelHeight, new AnimationListener() {
                        @Override
                        public void onStart() {
                            // The field is read when the callback fires, so a listener set after
                            // the animation began still hears its end.
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        @Override
                        public void onEnd() {
                            if (listener != null) {
                                listener.onEnd();
                            }
                        }
                    });
                } else {
                    CollapseAnimator.animate(panel, 400, 1, panelHeight,0);
                }
            } else {
                if (vis) {
                    panel.getLayoutParams().height = panelHeight;
                } else {
                    panel.getLayoutParams().height = 0;
                }
                panel.requestLayout();
            }
        }
    }

    /**
     * Returns the last requested state, which can differ from what is on screen while an animation
     * is running.
     */
    public boolean getButtonVisibility() {
        return buttonVisible;
    }

    public boolean getToolbarVisibility() {
        return toolbarVisible;
    }
}
