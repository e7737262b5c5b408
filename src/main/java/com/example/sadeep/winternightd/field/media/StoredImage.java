/*
 * Image media: the Bitmap constructor encodes the image to bytes with FileUtils.encode and stores
 * them under a new name, while the other constructors load bytes by name or store given bytes.
 */
package com.example.sadeep.winternightd.field.media;

import android.graphics.Bitmap;

import com.example.sadeep.winternightd.misc.FileUtils;

public final class StoredImage extends StoredMedia {
    private Bitmap source;
    /**
     * When set, ImageField.setImageBitmap uses this bitmap instead of decoding data.
     */
    public Bitmap bitmap;

    public StoredImage(final Bitmap source) {
        super(FileUtils.encode(source));
        this.source = source;
    }

    public StoredImage(final String name) {
        super(name);
    }

    public StoredImage(final byte[] data) {
        super(data);
    }
}
