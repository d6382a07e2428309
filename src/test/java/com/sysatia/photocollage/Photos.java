/*
 * Static helpers shared by the tests. write puts solid-colour photo files into the emulated
 * Pictures folder, so tests call it before starting a screen that lists photos. drawn renders a
 * laid-out view into a bitmap, and awaitLoaded drives the main looper until the image loads have
 * filled the given views. openCollage goes from the picker through Done to the collage screen,
 * carrying over the intent the picker started.
 */
package com.sysatia.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Test helper: photo files on the device, Picasso's loads, and the way from the picker to the collage screen. */
public final class Photos {

    private Photos() {
    }

    /** Writes a width x height photo of one colour into the device's Pictures folder (PNG or JPEG by its name). */
    public static File write(String name, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // mkdirs lets the first write succeed even when Pictures does not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // endsWith is case-sensitive, so "A.PNG" is written as JPEG; the quality of 95 affects
            // only JPEG output.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** What the view draws, as a bitmap of its size. */
    public static Bitmap drawn(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    /** Runs the main looper until Picasso has put a decoded photo into every view, and its fade is over. */
    public static void awaitLoaded(ImageView... views) throws InterruptedException {
        // This allows at most 1000 rounds, each with 10 ms of real sleep so background decoding
        // can progress and 250 ms of simulated main-looper time: about 10 s of real time and 250 s
        // on the looper clock before giving up.
        for (int i = 0; i < 1000; i++) {
            boolean loaded = true;
            for (ImageView view : views) {
                // The drawable is matched by its simple class name, so any other drawable counts
                // as not yet loaded. An empty views array counts as loaded at once.
                loaded &= view.getDrawable() != null
                        && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
            if (loaded) {
                // One more simulated second runs the tasks posted after the last drawable was set.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        throw new AssertionError("Picasso loaded no photo");
    }

    /** Starts the picker, taps the photos at these grid positions, presses Done and starts the collage screen. */
    public static CollageEditingActivity openCollage(int... positions) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gv_Images);
        for (int position : positions) {
            // Clicks are made in the order given, with each position also passed as the item id; a
            // repeated position is clicked twice.
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(R.id.btn_Done).performClick();
        // The started intent is passed on unchanged, so whatever the picker put in it reaches
        // CollageEditingActivity.
        Intent next = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(CollageEditingActivity.class, next).setup().get();
    }
}
