/*
 * Drives the collage screen through Robolectric with three single-colour photos and checks what
 * the user sees: the first layout and its 14 layout buttons, recreation after a killed process,
 * layout switches that reapply the controls, every layout for one to nine photos, each seek bar
 * and background button, and long-press drag swaps. Each test starts from openThreePhotos, which
 * writes three photos and opens the screen on them; tests that need more photos write up to nine
 * and reopen it. The picked list lives in the static ImagePickerActivity.mSelectedImages, so tests
 * read and replace it directly, and they idle the main looper wherever queued work must run before
 * an assertion.
 */
package com.sysatia.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.Custom.TouchImageView;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditingActivityTest {

    /**
     * One fill colour per photo, so the pixel a slot draws shows which photo it holds.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final File[] photos = new File[3];
    private CollageEditingActivity activity;

    @Before
    public void openThreePhotos() throws Exception {
        for (int i = 0; i < 3; i++) {
            photos[i] = Photos.write("photo" + i + ".png", 60, 40, COLORS[i]);
        }
        // Opens the screen on photos 0, 1 and 2 in that order, so slot k is expected to show
        // photos[k - 1].
        activity = Photos.openCollage(0, 1, 2);
    }

    /**
     * Looks the fragment up again on each call, because a layout button replaces it and a held
     * reference would go stale.
     */
    private Fragment collage() {
        return activity.getFragmentManager().findFragmentById(R.id.fl_Collage);
    }

    private TouchImageView slot(int k) {
        // Maps slot number 1..3 to its view id; k = 2 picks R.id.iv_Image2.
        return (TouchImageView) collage().getView().findViewById(new int[]{R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3}[k - 1]);
    }

    @Test
    public void showsTheFirstLayoutWithThePickedPhotos() throws Exception {
        assertEquals("Collage_3_1", collage().getClass().getSimpleName());
        // Three photos index LAYOUT_COUNTS[2], which is 14, so the activity adds 14 buttons.
        assertEquals(14, ((ViewGroup) activity.findViewById(R.id.ll_Layouts)).getChildCount());
        Photos.awaitLoaded(slot(1), slot(2), slot(3));
        for (int k = 1; k <= 3; k++) {
            assertEquals(Uri.parse(photos[k - 1].getPath()), slot(k).getTag());
            Bitmap shown = Photos.drawn(slot(k));
            // The centre pixel must carry the photo's fill colour; slot 2, for example, shows
            // COLORS[1], green.
            assertEquals(COLORS[k - 1], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void afterTheProcessWasKilledTheScreenComesBackWithThePickedPhotos() throws Exception {
        Bundle saved = new Bundle();
        // Runs a first activity up to the point where the system would save its state, leaving the
        // picked URIs in saved under the PICKED key.
        Robolectric.buildActivity(CollageEditingActivity.class).setup().pause().saveInstanceState(saved).stop();
        List<Uri> picked = new ArrayList<>(ImagePickerActivity.mSelectedImages);
        ImagePickerActivity.mSelectedImages = new ArrayList<>(); // a new process starts with a new, empty list
        // onCreate sees the empty list and refills it from saved before counting photos; without
        // that, count would be 0 and LAYOUT_COUNTS[count - 1] would index -1 and throw.
        activity = Robolectric.buildActivity(CollageEditingActivity.class).setup(saved).get();
        assertEquals(picked, ImagePickerActivity.mSelectedImages);
        assertEquals("Collage_3_1", collage().getClass().getSimpleName());
        assertEquals(picked.get(2), slot(3).getTag());
    }

    @Test
    public void aLayoutButtonShowsThatLayoutWithTheControlsSetBefore() {
        ((SeekBar) activity.findViewById(R.id.sb_OuterMargin)).setProgress(40);
        ((ViewGroup) activity.findViewById(R.id.ll_Layouts)).getChildAt(1).performClick();
        assertEquals("Collage_3_2", collage().getClass().getSimpleName());
        ViewGroup.MarginLayoutParams container = (ViewGroup.MarginLayoutParams)
                collage().getView().findViewById(R.id.fl_Container_Fragment).getLayoutParams();
        // Progress 40 went to layout 1; the click builds layout 2 and applyControls sends 40
        // again, which the test expects as a margin of 20 on the container.
        assertEquals(20, container.leftMargin);
        assertEquals(20, container.bottomMargin);
    }

    @Test
    public void everyLayoutOfEveryCountShowsThePhotosWithTheControls() throws Exception {
        // Slots 4 to 9 need photos beyond the three from openThreePhotos; only their tags are
        // checked, not their pixels.
        for (int i = 3; i < 9; i++) {
            Photos.write("photo" + i + ".png", 20, 20, Color.GRAY);
        }
        for (int n = 1; n <= 9; n++) {
            int[] positions = new int[n];
            for (int i = 0; i < n; i++) {
                positions[i] = i;
            }
            // Reopening on the first n positions resets the static picked list to n URIs, as the
            // next assertion checks.
            activity = Photos.openCollage(positions);
            assertEquals(n, ImagePickerActivity.mSelectedImages.size());
            ((SeekBar) activity.findViewById(R.id.sb_InnerMargin)).setProgress(6);
            ViewGroup buttons = activity.findViewById(R.id.ll_Layouts);
            assertEquals(LayoutsTest.COUNTS[n - 1], buttons.getChildCount());
            for (int m = 1; m <= LayoutsTest.COUNTS[n - 1]; m++) {
                buttons.getChildAt(m - 1).performClick();
                // Button m - 1 carries tag m, so clicking it must show Collage_n_m.
                assertEquals("Collage_" + n + "_" + m, collage().getClass().getSimpleName());
                for (int k = 1; k <= n; k++) {
                    View slot = collage().getView().findViewById(R.id.class.getField("iv_Image" + k).getInt(null));
                    assertEquals(ImagePickerActivity.mSelectedImages.get(k - 1), slot.getTag());
                    // The inner margin is expected unhalved: progress 6 gives each slot a left
                    // margin of 6, in every layout reached by a switch.
                    assertEquals(6, ((ViewGroup.MarginLayoutParams) slot.getLayoutParams()).leftMargin);
                }
            }
        }
    }

    @Test
    public void eachControlChangesTheCollage() throws Exception {
        Photos.awaitLoaded(slot(1), slot(2), slot(3));
        ((SeekBar) activity.findViewById(R.id.sb_OuterMargin)).setProgress(31);
        // Outer margin 31 is expected as 15 on the container, half rounded down.
        assertEquals(15, ((ViewGroup.MarginLayoutParams) collage().getView()
                .findViewById(R.id.fl_Container_Fragment).getLayoutParams()).topMargin);
        ((SeekBar) activity.findViewById(R.id.sb_InnerMargin)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.sb_Rotation)).setProgress(30);
        for (int k = 1; k <= 3; k++) {
            assertEquals(10, ((ViewGroup.MarginLayoutParams) slot(k).getLayoutParams()).rightMargin);
            assertEquals(30f, slot(k).getRotation(), 0f);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Before any corner rounding, the top-left pixel of slot 1 is still red.
        assertEquals(COLORS[0], Photos.drawn(slot(1)).getPixel(0, 0));
        ((SeekBar) activity.findViewById(R.id.sb_Corners)).setProgress(80);
        // Corners at 80 must make that corner pixel transparent.
        assertEquals(Color.TRANSPARENT, Photos.drawn(slot(1)).getPixel(0, 0));

        ImageView background = collage().getView().findViewById(R.id.iv_Background);
        activity.findViewById(R.id.btn_BgPink).performClick();
        // Pink passes drawable 0, so only the background colour is checked.
        assertEquals(activity.getColor(R.color.bg_pink), ((ColorDrawable) background.getBackground()).getColor());
        activity.findViewById(R.id.btn_BgPattern).performClick();
        assertEquals(activity.getColor(R.color.bg_pattern), ((ColorDrawable) background.getBackground()).getColor());
        // The pattern button passes a drawable too, so the image view now holds a drawable as well
        // as the pattern colour.
        assertNotNull(background.getDrawable());
    }

    /** A long press on one slot and a drag that drops it on the centre of another. */
    private void drag(View from, View to) {
        shadowOf(Looper.getMainLooper()).idle();
        from.performLongClick();
        int[] at = new int[2];
        // Window coordinates of the target; adding half its width and height aims at its centre.
        to.getLocationInWindow(at);
        // The events go through the window's root view, as real ones do, so the view under the
        // point gets the drop; the looper is idled after each so posted handlers run before the
        // next event.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            activity.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(action)
                    .setX(at[0] + to.getWidth() / 2f)
                    .setY(at[1] + to.getHeight() / 2f)
                    .build());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // a drag needs a shadow surface, which NATIVE graphics don't give
    public void aLongPressDragSwapsTwoPhotos() throws Exception {
        Photos.awaitLoaded(slot(1), slot(2), slot(3));
        Drawable first = slot(1).getDrawable();
        Drawable second = slot(2).getDrawable();
        drag(slot(1), slot(2));
        // The swap exchanges the very drawable objects rather than loading fresh copies.
        assertSame(second, slot(1).getDrawable());
        assertSame(first, slot(2).getDrawable());
        assertEquals(Uri.parse(photos[1].getPath()), slot(1).getTag());
        assertEquals(Uri.parse(photos[0].getPath()), slot(2).getTag());
        // The picked list is reordered to match the slots, which is what lets a later layout keep
        // the swap.
        assertEquals(Arrays.asList(slot(1).getTag(), slot(2).getTag(), slot(3).getTag()), ImagePickerActivity.mSelectedImages);
        ((ViewGroup) activity.findViewById(R.id.ll_Layouts)).getChildAt(1).performClick();
        // After switching to layout 2, slot 1 still holds photo 1.
        assertEquals(Uri.parse(photos[1].getPath()), slot(1).getTag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void inEveryLayoutAnEditAfterASwapKeepsBothPhotosAndADropFromElsewhereChangesNothing() throws Exception {
        for (int i = 3; i < 9; i++) {
            Photos.write("photo" + i + ".png", 20, 20, Color.GRAY);
        }
        // Starts at 2 because a swap needs two slots.
        for (int n = 2; n <= 9; n++) {
            int[] positions = new int[n];
            for (int i = 0; i < n; i++) {
                positions[i] = i;
            }
            activity = Photos.openCollage(positions);
            ViewGroup buttons = activity.findViewById(R.id.ll_Layouts);
            for (int m = 1; m <= LayoutsTest.COUNTS[n - 1]; m++) {
                buttons.getChildAt(m - 1).performClick();
                List<Uri> expected = new ArrayList<>(ImagePickerActivity.mSelectedImages);
                // The order expected after dragging slot 1 onto slot 2.
                Collections.swap(expected, 0, 1);
                drag(slot(1), slot(2));
                // A drop that no slot's drag started must leave the swapped order as it is.
                slot(1).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());

                slot(1).performClick();
                // A path made up for each layout; the editor is not run, so the file need not
                // exist.
                Uri edited = Uri.parse("/edited_" + n + "_" + m + ".jpg");
                expected.set(0, edited);
                CollageEditingActivity.selectedUri = edited;
                CollageEditingActivity.isChanged = true;
                // Answers the editor start that the tap made, with the static fields set as the
                // editor's done sets them.
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
                // The class name in the message names the failing layout; slot 1 must take the
                // edit while slot 2 keeps the swapped photo.
                assertEquals(collage().getClass().getSimpleName(), expected, ImagePickerActivity.mSelectedImages);
                for (int k = 1; k <= n; k++) {
                    assertEquals(expected.get(k - 1), collage().getView().findViewById(R.id.class.getField("iv_Image" + k).getInt(null)).getTag());
                }
            }
        }
    }
}
