package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.field.media.StoredImage;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;

/**
 * Indented field that shows a stored image. Only the image name is serialized; the bytes stay in
 * the media file.
 */
public final class ImageField extends IndentedField {
    private Bitmap bitmap;
    private StoredImage image;
    private ImageView imageView;

    public ImageField(final Context context) {
        super(context);
        this.fieldType = 786419732;
        (this.imageView = new ImageView(this.getContext())).setPadding(0, 2 * Dimens.density, 0, 2 * Dimens.density);
        this.imageView.setBackgroundColor(-7829368);
        this.addView(this.imageView);
    }

    /**
     * image must be set before writing, because its name is the string that readFrom reads back.
     */
    @Override
    public final void writeTo(final FieldDataBuffer fieldDataBuffer) {
        super.writeTo(fieldDataBuffer);
        fieldDataBuffer.writeString(false, this.image.name);
    }

    /**
     * Reads the name and loads and decodes the file's bytes.
     */
    @Override
    public final void readFrom(final FieldDataBuffer fieldDataBuffer) {
        super.readFrom(fieldDataBuffer);
        this.setImageBitmap(this.image = new StoredImage(fieldDataBuffer.readString(false)));
    }

    @Override
    public final int getWritableByteArraySize() {
        return 0;
    }

    public final void setImageBitmap(final StoredImage image) {
        Bitmap decoded = null;
        // A bitmap already held by the image is reused without decoding.
        if (image.bitmap != null) {
            decoded = image.bitmap;
        } else {
            // Decode downsampled first; small images are decoded again at full size.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Asks for each side to be reduced about fivefold on the first decode.
            options.inSampleSize = 5;
            decoded = BitmapFactory.decodeByteArray(image.data, 0, image.data.length, options);
            // Small results are decoded again at sample size 1. For example, an 800x600 image
            // comes out well under 50,000 pixels when downsampled and is shown at full size. Bytes
            // that do not decode give no bitmap, and the field is left empty.
            if (decoded != null && decoded.getWidth() * decoded.getHeight() < 50000) {
                options.inSampleSize = 1;
                decoded = BitmapFactory.decodeByteArray(image.data, 0, image.data.length, options);
            }
        }
        this.bitmap = decoded;
        this.image = image;
        this.imageView.setImageBitmap(this.bitmap);
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.imageView.setAdjustViewBounds(true);
    }
}
