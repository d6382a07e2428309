/*
 * Shows a five-cell photo collage in a fragment and lets the user rearrange, restyle and edit its
 * images. onCreateView inflates the layout, bindView wires each TouchImageView cell to this
 * class's click and drag handlers plus a long-press drag starter, and setImages fills the cells
 * from the first five entries of the picker's list, tagging each cell with its Uri. The static
 * image_uris list and those tags are kept in step: a drop swaps both, and an edit result from
 * ImageEditActivity replaces both for one slot. The public setters apply one styling value to the
 * background, the container or all five cells.
 */
package com.sysatia.photocollage.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.Activity.ImageEditActivity;
import com.sysatia.photocollage.Custom.TouchImageView;
import com.sysatia.photocollage.R;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Collage_5_6 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_5_6";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
    /**
     * Request code sent when ImageEditActivity is launched; onActivityResult acts only when the
     * returned code matches it.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so it outlives any one fragment instance; bindView points it at the picker's own
     * list object, so the set and swap calls below change that same list as seen through
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_5_6, container, false);
        // bindView must run before setImages, because setImages reads image_uris and loads into
        // the cells that bindView looks up.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell gets its own long-press listener that starts a drag, shares this fragment's
        // click handler for editing, and is also a drop target through onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view outline.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }
    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        // setBackgroundColor takes a colour value, so colorId is used as the colour itself rather
        // than looked up as a resource id.
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to give it FrameLayout.LayoutParams; any other
        // parent type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, so margin 40 gives 20 on every edge; integer division
        // drops the remainder, so 5 gives 2.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        this.ivImg1.setInnerMargin(margin);
        this.ivImg2.setInnerMargin(margin);
        this.ivImg3.setInnerMargin(margin);
        this.ivImg4.setInnerMargin(margin);
        this.ivImg5.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Negative input is made positive, so -15 and 15 both turn every cell 15 degrees
        // clockwise.
        int marg = Math.abs(rotation);
        this.ivImg1.setRotation((float) marg);
        this.ivImg2.setRotation((float) marg);
        this.ivImg3.setRotation((float) marg);
        this.ivImg4.setRotation((float) marg);
        this.ivImg5.setRotation((float) marg);
    }

    public void setCorners(int radious) {
        // A quarter of the input by integer division, so 40 gives a radius of 10 and any value
        // from 0 to 3 gives 0.
        int cornerRadius = radious / 4;
        this.ivImg1.setCORNER_RADIUS(cornerRadius);
        this.ivImg2.setCORNER_RADIUS(cornerRadius);
        this.ivImg3.setCORNER_RADIUS(cornerRadius);
        this.ivImg4.setCORNER_RADIUS(cornerRadius);
        this.ivImg5.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // image_uris needs at least five entries, or get throws IndexOutOfBoundsException. Each
        // Uri's string form is used as a file path; Picasso scales the image to 700 by 700, shows
        // ic_add while loading and no_image if the file cannot be loaded.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        // The tag is the cell's record of which Uri it shows; onClick, onActivityResult and onDrag
        // all read or rewrite it.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
    }

    @Override
    public void onClick(View view) {
        // The clicked cell's slot name and Uri reach the editor through static fields on
        // CollageEditingActivity rather than the Intent, and onActivityResult reads the same
        // fields back to find which cell to update.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = ((Uri) this.ivImg1.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = ((Uri) this.ivImg2.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = ((Uri) this.ivImg3.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = ((Uri) this.ivImg4.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = ((Uri) this.ivImg5.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Same load pipeline as setImages, used for one cell after an edit.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the cell, its tag and image_uris as they were.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case SELECT_URI:
                // An OK result with isChanged false reloads nothing; the flag is reset after an
                // update so a later result does not reapply this edit.
                if (CollageEditingActivity.isChanged) {
                    // The slot string written in onClick picks both the list index and the cell,
                    // e.g. img3 writes index 2 and reloads ivImg3; an unknown or cleared slot
                    // matches no branch and only the flag is reset.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        image_uris.set(0, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg1);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                        image_uris.set(1, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg2);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                        image_uris.set(2, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg3);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                        image_uris.set(3, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg4);
                        ivImg4.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                        image_uris.set(4, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg5);
                        ivImg5.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    CollageEditingActivity.isChanged = false;
                }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only ACTION_DROP is handled; every other action, including ACTION_DRAG_STARTED, returns
        // true, which is what keeps this cell receiving the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drags whose local state is not this class's PassObject are refused, so such
                // drops change nothing.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                Collage_5_6.PassObject object = (Collage_5_6.PassObject) event.getLocalState();
                // Oldview is the cell where the long press began; v is the cell under the finger
                // on release.
                ImageView Oldview = (ImageView) object.view;

                Drawable transitionDrawable = Oldview.getDrawable();

                // Drawables and tags are both swapped, so each cell's Uri still matches its new
                // image. image_uris entries are swapped too, so list order follows screen order.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, indexOf finds the list positions of the two Uris and swaps
                // them, e.g. cells holding entries 0 and 3 exchange those entries. Both tags must
                // be in image_uris; when the Uris are equal or a cell is dropped on itself both
                // indexes match and nothing moves.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }

    /**
     * Drag local state carrying the source cell from the long press to the drop target.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Starts a drag with empty clip data and the pressed view as its own shadow; returning true
     * consumes the long press so the click handler does not also open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");

            v.startDrag(data, new View.DragShadowBuilder(v), new Collage_5_6.PassObject(v), 0);
            return true;
        }
    }
}
