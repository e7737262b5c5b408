package com.example.sadeep.winternightd.field;

import android.graphics.Point;
import android.widget.TextView;

/**
 * Implemented by fields that decide their own hit zones. FieldView.hitTest defers to hitZone for
 * them.
 */
public interface FieldHost {
    Point getFieldPosition(final int p0);

    TextView getMainTextBox();

    int hitZone(final int p0, final int p1);
}
