package com.example.sadeep.winternightd.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.sadeep.winternightd.spans.SpanSnapshot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Small helpers for files, views and text, plus the app's event hooks (analytics).
 */
public final class FileUtils {

    /**
     * Runs registered Runnables when an event is fired.
     */
    public static final Analytics analytics = new Analytics();

    private FileUtils() {
    }

    /**
     * A new unique file name, without any path: the time followed by a random UUID.
     */
    public static String generateName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * PNG bytes of the bitmap.
     */
    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Gives the haptic feedback of a long press on the view.
     */
    public static void handleLongPress(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * A copy of the text that keeps its HighlightSpans as new span objects; other spans are
     * dropped.
     */
    public static CharSequence copyText(CharSequence text) {
        if (text instanceof Spanned) {
            return SpanSnapshot.toSpannable(SpanSnapshot.fromSpanned((Spanned) text));
        }
        return new SpannableStringBuilder(text);
    }

    /**
     * Measures the view with no size limits and returns its measured height.
     */
    public static int measureHeight(View view) {
        measureUnspecified(view);
        return view.getMeasuredHeight();
    }

    /**
     * Measures the view with no size limits and returns its measured width.
     */
    public static int measureWidth(View view) {
        measureUnspecified(view);
        return view.getMeasuredWidth();
    }

    private static void measureUnspecified(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /**
     * Hides the soft keyboard of the activity's window. Does nothing for other contexts.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path is ignored.
     */
    public static void delete(String path) {
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Named events with one-shot Runnables. A Runnable registered for an event runs on the next
     * fire of that event and is then dropped.
     */
    public static final class Analytics {

        private final HashMap<String, ArrayList<Runnable>> pending = new HashMap<>();

        /**
         * Runs and removes every Runnable registered for the event. Registrations made while they
         * run wait for the next fire.
         */
        public void fireEvent(String event) {
            ArrayList<Runnable> runnables = pending.remove(event);
            if (runnables == null) return;
            for (Runnable r : runnables) {
                r.run();
            }
        }

        /**
         * Registers r for the next fire of the event; registering the same Runnable again before
         * that fire changes nothing.
         */
        public void runOnEvent(String event, Runnable r) {
            ArrayList<Runnable> runnables = pending.get(event);
            if (runnables == null) {
                runnables = new ArrayList<>();
                pending.put(event, runnables);
            }
            if (!runnables.contains(r)) {
                runnables.add(r);
            }
        }
    }
}
