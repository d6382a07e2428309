/*
 * Checks the photo editor through the collage screen that opens it: tapping slot 2 starts it for a
 * result, button presses run in the built editor, and its result code goes back to the collage.
 * Each test writes three 60 by 40 JPEGs in distinct colours and opens the collage on them. The
 * tests cover a quarter turn written to a new file, edits that leave the photo as it was, cancel
 * and unreadable input, and recreation after a killed process cleared the static selectedUri.
 */
package com.sysatia.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.Activity.ImageEditActivity;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private final Uri[] uris = new Uri[3];
    private CollageEditingActivity collage;

    @Before
    public void openThreePhotos() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Red stays 200 while green steps 0, 40, 80, so each photo differs.
            uris[i] = Uri.parse(Photos.write("photo" + i + ".jpg", 60, 40, Color.rgb(200, 40 * i, 40)).getPath());
        }
        collage = Photos.openCollage(0, 1, 2);
    }

    private View slot(int id) {
        return collage.getFragmentManager().findFragmentById(R.id.fl_Collage).getView().findViewById(id);
    }

    /** Taps slot 2, runs the editor with these button presses and hands its result back to the collage. */
    private ImageEditActivity editSlot2(int... buttons) {
        slot(R.id.iv_Image2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // The collage starts the editor with request code 20, and the result handed back below
        // answers that start.
        assertEquals(20, started.requestCode);
        // The tap sets the static photo before the editor starts, and the editor's onCreate reads
        // it.
        assertEquals(uris[1], CollageEditingActivity.selectedUri);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, started.intent).setup().get();
        for (int button : buttons) {
            editor.findViewById(button).performClick();
        }
        // Only the result code is passed; the edited URI travels through CollageEditingActivity's
        // static fields.
        shadowOf(collage).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
        return editor;
    }

    @Test
    public void aTurnedPhotoIsWrittenAndShownInItsSlot() throws Exception {
        ImageEditActivity editor = editSlot2(R.id.btn_Rotate, R.id.btn_Done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri edited = (Uri) slot(R.id.iv_Image2).getTag();
        assertNotEquals(uris[1], edited);
        assertTrue(edited.getPath().startsWith(editor.getFilesDir().getPath()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.toString(), bounds);
        assertEquals(40, bounds.outWidth);
        // One quarter turn swaps the sides, so the 60 by 40 photo is written as 40 by 60.
        assertEquals(60, bounds.outHeight);
        Photos.awaitLoaded((ImageView) slot(R.id.iv_Image2));
        assertEquals(700, ((BitmapDrawable) ((ImageView) slot(R.id.iv_Image2)).getDrawable()).getBitmap().getWidth());
        // The picked list takes the edited URI at index 1 while slots 1 and 3 keep their photos.
        assertEquals(edited, ImagePickerActivity.mSelectedImages.get(1));
        assertEquals(uris[0], slot(R.id.iv_Image1).getTag());
        assertEquals(uris[2], slot(R.id.iv_Image3).getTag());
        // The collage resets the flag once it has placed the edit.
        assertFalse(CollageEditingActivity.isChanged);
    }

    @Test
    public void aPhotoNotTurnedOrTurnedRoundLeavesTheSlot() {
        // Four turns go 90, 180, 270 and back to 0, so done writes nothing, the same as done
        // alone.
        for (int[] buttons : new int[][]{{R.id.btn_Done},
                {R.id.btn_Rotate, R.id.btn_Rotate, R.id.btn_Rotate, R.id.btn_Rotate, R.id.btn_Done}}) {
            ImageEditActivity editor = editSlot2(buttons);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals(uris[1], slot(R.id.iv_Image2).getTag());
            assertEquals(uris[1], ImagePickerActivity.mSelectedImages.get(1));
            // No edited_ file was created in the files directory.
            assertEquals(0, editor.getFilesDir().list().length);
        }
    }

    @Test
    public void cancelAndAnUnreadablePhotoHandNothingBack() throws Exception {
        ImageEditActivity editor = editSlot2(R.id.btn_Rotate, R.id.btn_Cancel);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Cancel leaves the slot on the original even after a turn.
        assertEquals(uris[1], slot(R.id.iv_Image2).getTag());

        File notAPhoto = new File(uris[1].getPath());
        // Text in place of the JPEG makes decoding return null, so onCreate cancels before showing
        // anything.
        new FileWriter(notAPhoto).append("not a photo").close();
        editor = editSlot2();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(editor.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheProcessWasKilledTheEditorComesBackWithItsPhoto() {
        slot(R.id.iv_Image2).performClick();
        Intent started = shadowOf(collage).getNextStartedActivityForResult().intent;
        Bundle saved = new Bundle();
        // Saving the editor's state stores selectedUri under the PHOTO key.
        Robolectric.buildActivity(ImageEditActivity.class, started).setup().pause().saveInstanceState(saved).stop();
        CollageEditingActivity.selectedUri = null; // a new process starts with the static fields unset
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, started).setup(saved).get();
        // onCreate restored the URI from saved and decoded it, so the editor stays open with the
        // photo shown.
        assertFalse(editor.isFinishing());
        assertEquals(uris[1], CollageEditingActivity.selectedUri);
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_Edit)).getDrawable());
    }
}
