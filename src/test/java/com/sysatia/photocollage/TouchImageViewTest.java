/*
 * Checks TouchImageView with real native drawing. One test checks that the inner margin is written
 * to all four margins of its LinearLayout params. The other checks that a corner radius makes the
 * corners transparent and leaves the centre of the photo drawn. JUnit creates a new instance for
 * each test method, so each test gets a fresh slot.
 */
package com.sysatia.photocollage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysatia.photocollage.Custom.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchImageViewTest {

    private final TouchImageView slot = new TouchImageView(RuntimeEnvironment.getApplication());

    @Test
    public void innerMarginSetsEverySide() {
        // Adding the view to a LinearLayout gives it LinearLayout.LayoutParams, which the cast
        // below relies on.
        new LinearLayout(RuntimeEnvironment.getApplication()).addView(slot, new LinearLayout.LayoutParams(50, 50));
        slot.setInnerMargin(7);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slot.getLayoutParams();
        assertEquals(7, params.leftMargin);
        assertEquals(7, params.topMargin);
        assertEquals(7, params.rightMargin);
        assertEquals(7, params.bottomMargin);
    }

    @Test
    public void cornerRadiusClipsTheCornersAndKeepsTheCentre() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        slot.setImageBitmap(photo);
        // FIT_XY stretches the 100 by 100 photo over the whole view, so every pixel is red before
        // any rounding.
        slot.setScaleType(ImageView.ScaleType.FIT_XY);
        slot.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slot.layout(0, 0, 100, 100);
        // With no radius, the corner pixel is red. This shows that the transparency found below
        // comes from the radius.
        assertEquals(Color.RED, Photos.drawn(slot).getPixel(1, 1));

        slot.setCORNER_RADIUS(40);
        Bitmap drawn = Photos.drawn(slot);
        // With radius 40, (1,1) is about 55 px from the arc centre at (40,40), and (98,98) is
        // about 54 px from (60,60). Both lie outside the arcs, while (50,50) lies inside.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(98, 98));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
    }
}
