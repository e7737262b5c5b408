/*
 * Holds two app-wide ARGB colours as mutable static fields.
 */
package com.example.sadeep.winternightd.misc;

public final class ColorScheme {
    public static int secondaryColor = 0xFF666666;
    public static int primaryColor = 0xFF055B4E;
}
