package com.example.sadeep.winternightd.field;

import android.content.Context;

import com.example.sadeep.winternightd.field.view.CheckBoxField;
import com.example.sadeep.winternightd.field.view.CircleMarkerField;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.field.view.ImageField;
import com.example.sadeep.winternightd.field.view.NoteTextBlock;
import com.example.sadeep.winternightd.field.view.NumberedListField;
import com.example.sadeep.winternightd.field.view.SplitField;
import com.example.sadeep.winternightd.note.textblock.table.TableBlock;
import com.example.sadeep.winternightd.note.textblock.table.TableDimensions;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;

public final class FieldFactory {
    /**
     * Maps a field type code to a new, unattached view; an unknown code returns null. editable is
     * passed only to the text-bearing fields, and tableDimensions is used only for the table code.
     */
    public static FieldView createField(final Context context, final int fieldType, final boolean editable, final Object tableDimensions) {
        FieldView fieldView = null;
        switch (fieldType) {
            case 786419732: {
                fieldView = new ImageField(context);
                break;
            }
            case 581749275: {
                fieldView = new SplitField(context);
                break;
            }
            case 1855431776: {
                fieldView = new CheckBoxField(editable, context);
                break;
            }
            case 807450317: {
                fieldView = new CircleMarkerField(editable, context);
                break;
            }
            case 340657775: {
                fieldView = new NumberedListField(editable, context);
                break;
            }
            case 1422342676: {
                fieldView = new NoteTextBlock(editable, context);
                break;
            }
            case 1786423781: {
                // tableDimensions must be null or a TableDimensions here; null gives the default
                // table, and any other type fails the cast.
                if (tableDimensions == null) {
                    fieldView = new TableBlock(context);
                    break;
                } else {
                    fieldView = new TableBlock(context, (TableDimensions) tableDimensions);
                    break;
                }
            }
        }
        return fieldView;
    }

    public static FieldView createFieldFromBuffer(final Context context, final FieldDataBuffer fieldDataBuffer, final boolean editable) {
        // Takes the next type code and advances the type cursor by one. Fields must therefore be
        // read back in the same order they were written, each reading its own data in readFrom.
        final FieldView field = createField(context, fieldDataBuffer.types.get(fieldDataBuffer.typeReadIndex++), editable, null);
        field.readFrom(fieldDataBuffer);
        return field;
    }
}
