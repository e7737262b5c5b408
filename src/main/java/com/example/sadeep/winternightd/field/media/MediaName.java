/*
 * Holds a media file name, which is either passed in or newly generated by FileUtils.generateName
 * when none is given.
 */
package com.example.sadeep.winternightd.field.media;

import com.example.sadeep.winternightd.misc.FileUtils;

public class MediaName {
    public String name;

    public MediaName() {
        this.name = FileUtils.generateName();
    }

    public MediaName(final String name) {
        this.name = name;
    }
}
