/*
 * Robolectric tests of the picker: which files it lists, the order of the selection it hands to
 * the collage, and its refusal of an empty pick or a tenth pick. Each test writes its files before
 * calling start, because the picker scans the folders only once, in onCreate. Taps go through
 * performItemClick with position and id equal, matching getItemId.
 */
package com.sysatia.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {

    private ImagePickerActivity picker;
    private GridView grid;

    private void start() {
        // setup runs onCreate, which scans DCIM and Pictures.
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        grid = picker.findViewById(R.id.gv_Images);
    }

    @Test
    public void listsThePhotosInPicturesAndDcimAndNothingElse() throws Exception {
        Photos.write("a.jpg", 8, 8, Color.RED);
        // An upper-case .PNG in a DCIM sub-folder, which must still be listed.
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/b.PNG");
        dcim.getParentFile().mkdirs();
        Photos.write("b.png", 8, 8, Color.BLUE).renameTo(dcim);
        // A non-image file next to it, which must not be listed.
        new FileWriter(new File(dcim.getParentFile(), "notes.txt")).close();
        start();
        assertEquals(2, grid.getAdapter().getCount());
        // The DCIM photo is listed first, because DCIM is scanned before Pictures.
        assertEquals(dcim.getPath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void doneOpensTheCollageWithThePhotosInTappingOrder() throws Exception {
        File a = Photos.write("a.jpg", 8, 8, Color.RED);
        Photos.write("b.jpg", 8, 8, Color.GREEN);
        File c = Photos.write("c.jpg", 8, 8, Color.BLUE);
        start();
        // Tap order is c, b, a and then b again, which removes b and leaves c followed by a.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1); // tapped again: deselected
        picker.findViewById(R.id.btn_Done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageEditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(Uri.parse(c.getPath()), Uri.parse(a.getPath())), ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void doneWithNothingSelectedStaysOnThePicker() throws Exception {
        Photos.write("a.jpg", 8, 8, Color.RED);
        start();
        picker.findViewById(R.id.btn_Done).performClick();
        // No activity was started.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(picker.getString(R.string.pick_some), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTenthSelectionIsRefused() throws Exception {
        for (int i = 0; i < 10; i++) {
            Photos.write("p" + i + ".jpg", 8, 8, Color.RED);
        }
        start();
        // Ten taps on ten different photos; the tenth is refused with a toast.
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals(picker.getString(R.string.pick_at_most), ShadowToast.getTextOfLatestToast());
        // picked cells show a frame; the refused one does not
        assertEquals(picker.getColor(R.color.selected), frameOf(0));
        // Position 9 was refused, so its cell has no frame.
        assertEquals(Color.TRANSPARENT, frameOf(9));
        picker.findViewById(R.id.btn_Done).performClick();
        assertEquals(9, ImagePickerActivity.mSelectedImages.size());
        // The ninth pick is p8.jpg in Pictures at grid position 8, since the files are listed in
        // name order.
        assertEquals(Uri.parse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "p8.jpg").getPath()), ImagePickerActivity.mSelectedImages.get(8));
    }

    private int frameOf(int position) {
        // Builds a new cell with no convertView and reads its background colour, which is the
        // selection frame.
        return ((ColorDrawable) grid.getAdapter().getView(position, null, grid).getBackground()).getColor();
    }
}
