/*
 * An ImageView that clips its drawing to a rounded rectangle of CORNER_RADIUS and can set the same
 * margin on all four sides; the margin applies at the next layout and the radius at the next draw.
 */
package com.sysatia.photocollage.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One photo slot of a collage: an ImageView whose margins and rounded corners the collage screen sets.
 */
public class TouchImageView extends ImageView {

    /**
     * Corner radius in px, used for both axes; 0 gives square corners.
     */
    private int CORNER_RADIUS = 0;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The gap around this slot: px on every side. */
    public void setInnerMargin(int px) {
        // The cast requires this view to sit in a parent whose layout params are margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(px, px, px, px);
        setLayoutParams(params);
    }

    public void setCORNER_RADIUS(int radius) {
        CORNER_RADIUS = radius;
        // Schedules onDraw again so that the new radius is drawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // The clip is set before super.onDraw, so the image is cut to the rounded rectangle and
        // the pixels outside the curve stay transparent, which is what the corner test reads.
        clip.addRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
