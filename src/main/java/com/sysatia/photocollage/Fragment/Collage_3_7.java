/*
 * Builds a three-photo collage from the fragment_collage_3_7 layout, filling its three touch image
 * views from the first three URIs of the picker's shared selection list. Public setters apply the
 * background, outer and inner spacing, tilt and corner radius to the page or to all three photos
 * together. A tap hands the photo's slot and URI to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult reads those fields back to replace that slot. A
 * long press starts a drag, and dropping it on another photo swaps the two. In each path, a slot's
 * drawable, URI tag and image_uris entry change together.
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

public class Collage_3_7 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_3_7";

    private View rootview;
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView ivBackground;
    Uri u1, u2;
    /**
     * One list shared by every instance; bindView points it at the picker's own list object, so
     * later edits here show up there as well.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    /**
     * Request code matched in onActivityResult to recognise the edit screen's result.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // bindView and setImages both depend on rootview, so it is assigned first.
        rootview = inflater.inflate(R.layout.fragment_collage_3_7, container, false);
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {

        super.onResume();

    }


    private void bindView() {

        // Shares the picker's list object rather than copying it.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        // Drag Functionality
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Long press starts a drag from this photo, tap opens the editor, and drops onto it are
        // handled by onDrag; the same wiring repeats for all three photos.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping needs API 21; below that the photo is drawn unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
    }


    public void setIvBackground(int bg, int bgColor) {
        ivBackground.setImageResource(bg);
        ivBackground.setBackgroundColor(bgColor);
    }

    public void setOuterMargin(int margin) {

        // Works only when the container's parent is a FrameLayout; any other parent makes this
        // cast throw ClassCastException.
        FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Each edge gets half the value, rounded down: margin 30 gives 15 per side, and margin 1
        // gives 0.
        pr.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr);

    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Negative input is mirrored to positive, so -20 and 20 give the same 20-degree tilt on
        // every photo.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four: 12 gives 3, and 0 to 3 give 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }


    /**
     * Throws IndexOutOfBoundsException unless image_uris holds at least three URIs. Each URI
     * string is opened as a file path and decoded at 700 by 700, with ic_add shown while loading
     * and no_image on failure. The tags set afterwards record which URI each view shows; onClick
     * and onDrag rely on them.
     */
    private void setImages() {

        // Place image in image view using picasso library
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        // Add URI as Tag
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_Image1:
                // Slot label and URI travel in static fields, not Intent extras; onActivityResult
                // uses the label to find which view to update.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;


            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same path handling, size and placeholders as setImages, so a replaced photo looks
     * like the rest.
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

        // Anything other than an OK result for SELECT_URI is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // With no change flagged, an OK result leaves the slot as it was.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list entry, the image and the tag are replaced together;
                            // clearing SelectedImg stops a second result from reusing this slot.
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
                        }
                        // Cleared even when no slot label matched, so it cannot affect the next
                        // edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }

    /********
     * Handles long clicks and starts a drag with a shadow
     * of the view that was pressed.
     *****/
    private final class dragTouchListener implements View.OnLongClickListener {

        /**
         * The clip is empty; only the PassObject local state identifies the dragged view.
         * Returning true consumes the long press, so the tap handler doesn't also run.
         */
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;

        }
    }

    /**
     * Its type marks drags started by this fragment, which is the check onDrag makes before
     * swapping.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Index of a photo view in image_uris; every view except the first two maps to 2, and only the
     * three photo views reach here.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        return 2;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            // DRAG_STARTED reaches the final true return, which keeps this view registered for the
            // rest of the drag and so for the drop.
            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                /********
                 * Swaps the images and URI tags of the dragged and dropped ImageViews */

                ImageView view = (ImageView) v;
                // Throwing here is ruled out by the instanceof check just above.
                PassObject holder = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) holder.view;

                // Both drawables are captured before either view is changed, so the swap keeps
                // both images.
                Drawable oldImg = (Drawable) Oldview.getDrawable();
                Drawable newImg = (Drawable) view.getDrawable();
                // The swap exchanges drawables, tags and the matching image_uris entries, so list
                // order keeps following the views.
                Oldview.setImageDrawable(newImg);
                view.setImageDrawable(oldImg);
                // A drop onto the dragged photo itself exchanges it with itself and changes
                // nothing.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // The argument order doesn't matter: dropping the second photo on the first swaps
                // indices 0 and 1 either way.
                Collections.swap(image_uris, slotIndex(v), slotIndex(Oldview));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // do nothing
            default:
                break;
        }

        // True for every event except a drop without a PassObject.
        return true;
    }
}
