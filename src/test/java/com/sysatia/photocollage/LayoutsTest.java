/*
 * Inflates every fragment_collage_N_M layout for N from 1 to 9 and M up to COUNTS[N-1], finding
 * each resource and view id by reflection on R. Each layout must have the shared container and
 * background views and exactly N TouchImageView slots named iv_Image1 to iv_ImageN. Each layout is
 * then laid out at 900 by 900, and the slots' rectangles relative to the root are compared. No two
 * layouts with the same N may place their slots identically.
 */
package com.sysatia.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysatia.photocollage.Custom.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * COUNTS[n - 1] is how many layout variants exist for n photos; COUNTS[0] = 19 means
     * fragment_collage_1_1 to fragment_collage_1_19. A name with no R field makes getField throw
     * and fails the test.
     */
    static final int[] COUNTS = {19, 6, 14, 24, 16, 18, 8, 8, 8};

    @Test
    public void everyLayoutHoldsTheViewsItsFragmentBindsInItsOwnArrangement() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 9; n++) {
            // Only layouts with the same photo count are compared. List equality compares the
            // Rects in slot order, so the same cells with slots numbered differently count as a
            // different arrangement.
            Set<List<Rect>> arrangements = new HashSet<>();
            for (int m = 1; m <= COUNTS[n - 1]; m++) {
                String name = "fragment_collage_" + n + "_" + m;
                View root = LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null), null);
                View container = root.findViewById(R.id.fl_Container_Fragment);
                assertTrue(name, container instanceof LinearLayout && container.getParent() instanceof FrameLayout);
                assertTrue(name, root.findViewById(R.id.iv_Background) instanceof ImageView);
                List<TouchImageView> slots = new ArrayList<>();
                collectSlots(root, slots);
                // Every TouchImageView in the tree is counted, not only the ones with an iv_Image
                // id, so a stray extra slot also fails here.
                assertEquals(name, n, slots.size());
                // Each layout is measured and laid out at the same exact square size, so their
                // rectangles can be compared.
                root.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 900, 900);
                List<Rect> cells = new ArrayList<>();
                for (int k = 1; k <= n; k++) {
                    View slot = root.findViewById(R.id.class.getField("iv_Image" + k).getInt(null));
                    assertTrue(name + " slot " + k, slot instanceof TouchImageView && slot.getWidth() > 0 && slot.getHeight() > 0);
                    Rect cell = new Rect(0, 0, slot.getWidth(), slot.getHeight());
                    // Adding each ancestor's left and top up to the root turns parent-relative
                    // bounds into root coordinates. For example, a slot at left 10 inside a column
                    // at left 450 gives a cell starting at x = 460.
                    for (View v = slot; v != root; v = (View) v.getParent()) {
                        cell.offset(v.getLeft(), v.getTop());
                    }
                    cells.add(cell);
                }
                // Set.add returns false when an equal list of rectangles is already present.
                assertTrue(name + " repeats another layout", arrangements.add(cells));
            }
        }
    }

    /**
     * The search is depth-first in child order and does not look inside a TouchImageView.
     */
    private static void collectSlots(View view, List<TouchImageView> slots) {
        if (view instanceof TouchImageView) {
            slots.add((TouchImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSlots(((ViewGroup) view).getChildAt(i), slots);
            }
        }
    }
}
