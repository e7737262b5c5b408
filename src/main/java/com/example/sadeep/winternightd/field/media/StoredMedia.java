/*
 * Media bytes are loaded from or saved to a file in Dimens.mediaFolder. The name constructor reads
 * the whole file into data. The byte constructor first runs MediaName's no-argument constructor,
 * which generates a new name, and then writes the bytes to that file, overwriting any old content.
 */
package com.example.sadeep.winternightd.field.media;

import com.example.sadeep.winternightd.misc.Dimens;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media bytes kept in a file named after the media name, inside the Dimens.mediaFolder directory.
 */
public class StoredMedia extends MediaName {
    public byte[] data;

    public StoredMedia(final String name) {
        super(name);
        final File file = new File(Dimens.mediaFolder, name);
        // The array is sized from the file length, so a missing file gives an empty array; read
        // errors are only printed, and data is set either way.
        final byte[] array = new byte[(int) file.length()];
        try (final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
            bufferedInputStream.read(array, 0, array.length);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
        this.data = array;
    }

    public StoredMedia(final byte[] data) {
        this.data = data;
        // this.name was already filled by the implicit MediaName() call, so each use of this
        // constructor writes under a freshly generated name.
        final File file = new File(Dimens.mediaFolder, this.name);
        try (final FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
            fileOutputStream.write(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
