/*
 * Contract for fields that manage their own layout; FieldView.hitTest returns hitZone's result for
 * any field that implements it.
 */
package com.example.sadeep.winternightd.field;

import android.graphics.Point;
import android.widget.TextView;

public interface FieldHost {
    Point getFieldPosition(final int offset);

    TextView getMainTextBox();

    int hitZone(final int x, final int y);
}
