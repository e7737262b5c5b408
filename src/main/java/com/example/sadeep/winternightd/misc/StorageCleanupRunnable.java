/*
 * Shared task that deletes a documents folder and then its subfolder on external storage; each
 * deletion's failure is ignored, so the second still runs.
 */
package com.example.sadeep.winternightd.misc;

import android.os.Environment;

final class StorageCleanupRunnable implements Runnable{
    private StorageCleanupRunnable(){}

    static final Runnable cleanup = new StorageCleanupRunnable();

    @Override
    public void run() {
        String folder = Environment.getExternalStorageDirectory() + "/WhatsNoteDocs";
        String subfolder = Environment.getExternalStorageDirectory() + "/WhatsNoteDocs/fr/";
        try {
            FileUtils.delete(folder);
        }catch(Exception e){

        }
        try {
            FileUtils.delete(subfolder);
        }catch(Exception e){
        }
    }
}
