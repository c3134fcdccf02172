/*
 * Both methods edit a share Intent in place. attachStreams builds ClipData from the intent's type,
 * EXTRA_TEXT and the stream list, then grants read access; clearStreams removes both again.
 */
package app.support;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Keeps a share intent's streams in its ClipData as well as in EXTRA_STREAM, with read
 * permission, so the app that receives the share can open them (what the share builder does).
 */
public final class ShareIntentHelper {

    private ShareIntentHelper() {
    }

    public static void attachStreams(Intent intent, ArrayList<Uri> streams) {
        // streams must hold at least one Uri, because the first one shares its item with
        // EXTRA_TEXT; an empty list throws IndexOutOfBoundsException here.
        ClipData clip = new ClipData(null, new String[] {intent.getType()},
                new ClipData.Item(intent.getCharSequenceExtra(Intent.EXTRA_TEXT), null, null, streams.get(0)));
        for (int i = 1; i < streams.size(); i++) {
            clip.addItem(new ClipData.Item(streams.get(i)));
        }
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void clearStreams(Intent intent) {
        intent.setClipData(null);
        // Only the read-grant bit is cleared, so any other flags on the intent stay set.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
