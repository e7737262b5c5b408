/*
 * Joins every argument's string form, each followed by a space, into one info-level log line.
 */
package com.example.sadeep.winternightd.log;

import android.util.Log;

public final class Logger{
    public static void log(Object... msg){
        String message = "";
        for(int i = 0;i<msg.length;i++){
            message += msg[i].toString()+" ";
        }
        Log.i("mylog", message);
    }
}
