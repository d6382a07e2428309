/*
 * Shows a three-photo collage page: it loads the first three entries of the picker's shared image
 * list into three touch image views and offers public setters that change the background, the
 * margins, the tilt and the corner radius for all three at once. Tapping a photo stores its slot
 * label and URI in static fields of CollageEditingActivity and opens ImageEditActivity.
 * onActivityResult reads those same fields back to replace that slot's image, tag and list entry.
 * Long-pressing a photo starts a drag, and dropping it on another photo swaps their images, tags
 * and list positions. onCreateView must run bindView before setImages, because setImages writes
 * into the views that bindView finds.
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

public class Collage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_3_6";

    private View rootview;
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView ivBackground;
    Uri u1, u2;
    /**
     * Static, so every instance of this class shares one list; after bindView it is the same
     * object as ImagePickerActivity.mSelectedImages, so replacements and swaps made here change
     * that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    /**
     * Request code that routes the edit screen's result back into onActivityResult.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootview must be set before bindView and setImages run, since both look up views through
        // it.
        rootview = inflater.inflate(R.layout.fragment_collage_3_6, container, false);
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {

        super.onResume();

    }


    private void bindView() {

        // Reference assignment, not a copy: the picker's selection list becomes this fragment's
        // list.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        // Drag Functionality
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each photo gets its own drag-start listener, the fragment as click handler, and the
        // fragment as drop target, so any of the three can be dragged onto any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping to the view's
        // outline.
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
        // The cast assumes the container's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, so a margin of 20 puts 10 on every edge; odd values
        // lose the remainder, so 15 gives 7.
        pr.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr);

    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // The sign is dropped, so -15 and 15 both tilt every photo by 15 degrees.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division: a value of 10 gives a radius of 2, and anything below 4 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }


    /**
     * Needs at least three entries in image_uris, or ArrayList.get throws
     * IndexOutOfBoundsException. Each URI's string is read as a file path and decoded at 700 by
     * 700, with ic_add shown while it loads and no_image if the file can't be read. Each view's
     * tag then records the URI it shows, and onClick and onDrag read that tag rather than the
     * list.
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
                // The Intent carries no extras, so these two static fields are the only data
                // handed over; onActivityResult later reads them back to know which slot to
                // replace.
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
     * Uses the same loading settings as setImages and is used when a single slot is replaced after
     * editing.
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

        // Cancelled results and any other request code leave the collage unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged gates the update, so an OK result without an edit keeps the old
                    // image.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list, the displayed image and the tag change together so they
                            // stay in step; clearing SelectedImg keeps a later result from hitting
                            // this slot again.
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
                        // Reset even when SelectedImg matched no slot, so the flag can't carry
                        // over to the next result.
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
         * The empty clip carries no data; the source view travels as local state inside a
         * PassObject. Returning true consumes the long press, so no click fires on release.
         */
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Maps one of the three photo views to its image_uris index. Any view other than the first two
     * yields 2, which is correct because only these three views use this fragment as their drag
     * listener.
     */
    private int slotOf(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        return 2;
    }

    /**
     * Wrapper whose type lets onDrag tell this fragment's drags apart from any other drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Returning true for DRAG_STARTED, through the final return, is what keeps this view
            // receiving the rest of the drag, including the drop.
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
                // Only drags started by dragTouchListener carry a PassObject; any other drop is
                // ignored above.
                PassObject holder = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) holder.view;
                // Both drawables are read before either setter runs, so neither image is lost in
                // the swap.
                Drawable oldImg = (Drawable) Oldview.getDrawable();
                Drawable newImg = (Drawable) view.getDrawable();
                // Drawables, tags and image_uris entries are swapped together, so the list order
                // keeps matching the views. Tags stay correct for onClick.
                Oldview.setImageDrawable(newImg);
                view.setImageDrawable(oldImg);
                // Dropping a photo on itself swaps it with itself and leaves everything unchanged.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Example: dragging the first photo onto the third swaps indices 0 and 2.
                Collections.swap(image_uris, slotOf(Oldview), slotOf(v));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // do nothing
            default:
                break;
        }

        // Every event reports true except a drop that carries no PassObject.
        return true;
    }
}
