/*
 * A plain holder for a notebook page's id, title, creation time and picture name, with a factory
 * that fills these in for a new page.
 */
package com.example.sadeep.winternightd.notebook;

import android.content.Context;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public final class NotePage {
    public long timestamp;
    public String notebookId;
    public String title;
    public String picture;

    private NotePage() {
    }

    public NotePage(String notebookId, String title, long timestamp, String picture) {
        this.timestamp = timestamp;
        this.notebookId = notebookId;
        this.title = title;
        this.picture = picture;
    }

    public static NotePage create(Context context, String title) {
        NotePage page = new NotePage();
        // The id is "b" followed by the 32 hex digits of a random UUID with its dashes removed.
        page.notebookId = "b" + UUID.randomUUID().toString().replaceAll("-", "");
        page.timestamp = System.currentTimeMillis();
        page.title = title;
        try {
            // Picks a random file from the "pic" asset folder and keeps its name without ".png";
            // on IOException the picture stays null.
            String[] pics = context.getAssets().list("pic");
            page.picture = pics[Math.abs(new Random().nextInt()) % pics.length];
            page.picture = page.picture.replace(".png", "");
        } catch (IOException ign) {

        }
        return page;
    }
}
