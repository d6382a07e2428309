/*
 * Photos are copied before the activity is created, so they are already in Pictures when it
 * starts. The activity is not named here: its class comes from the package's launch intent, so
 * whichever activity the manifest marks as launcher is the one run and captured.
 */
package com.sysatia.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start: mvn -q test -Dtest=LaunchApp -Dphotos=DIR. Copies the image files of DIR into the device's
 * Pictures folder, starts the launcher activity, prints how many photos it lists and saves the screen as
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Without the photos property the working directory is scanned; listFiles returns null for
        // a path that is not a directory, and then nothing is copied.
        File[] files = new File(System.getProperty("photos", ".")).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing makes the extension test case-insensitive, and matches needs the
                // whole name, so "A.JPEG" passes but "a.jpg.txt" does not.
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    // Files.copy without options throws if Pictures already holds a file of that
                    // name.
                    Files.copy(file.toPath(), new File(pictures, file.getName()).toPath());
                }
            }
        }
        // This needs the manifest to declare a launcher activity for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        GridView grid = activity.findViewById(R.id.gv_Images);
        // A GridView only has children for the cells it has laid out, so this array can be shorter
        // than the adapter's count printed below.
        ImageView[] cells = new ImageView[grid.getChildCount()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (ImageView) grid.getChildAt(i);
        }
        Photos.awaitLoaded(cells);
        System.out.println("The picker lists " + grid.getAdapter().getCount() + " photos");

        // The decor view is the window's root, so the image includes everything the window draws.
        Bitmap shot = Photos.drawn(activity.getWindow().getDecorView());
        // The path is relative to the working directory; under Maven that is the module root,
        // which contains target.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
