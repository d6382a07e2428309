/*
 * Shows six photos in one collage layout and lets the user edit a photo by tapping it or swap two
 * photos by long-pressing one and dropping it on another. onCreateView binds the views and then
 * fills them from the picker's shared list, so the public setters for background, margins,
 * rotation and corners only work after it has run, because until then the view fields are null.
 * Each photo view carries its Uri as its tag, and tags, drawables and image_uris entries are kept
 * in step through edits and swaps. A tap hands off the slot key and Uri through static fields on
 * CollageEditingActivity, and onActivityResult reads them back.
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

/**
 * The fragment acts as click listener and drag listener for all six photo views, so one switch or
 * one drop handler serves every slot.
 */
public class Collage_6_6 extends Fragment implements View.OnClickListener, View.OnDragListener {

    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;

    LinearLayout fl_Container_Fragment;

    /**
     * Static, so every instance of this fragment shares it, and bindView points it at the picker's
     * list. Index 0 to 5 matches ivImg1 to ivImg6.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    private static final String TAG = "Collage_6_6";

    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    public final static int SELECT_URI = 20;
    private View rootview;
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages because setImages writes into the views that bindView
        // looks up.
        rootview = inflater.inflate(R.layout.fragment_collage_6_6, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ImageView bind throw xml and set on classes on click bind..
    private void bindView() {
        // This assigns a reference, so sets and swaps on image_uris change the picker's list
        // object itself.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and each view is also a drop target.
        // The other five views repeat this wiring.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg6.setClipToOutline(true);
        }
    }


    //Background Image set

    public void setIvBackground(int resource, int color) {
        ivBackground.setImageResource(resource);
        ivBackground.setBackgroundColor(color);
    }

    //set Outer Margin to container

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout, or getLayoutParams returns
        // another type and the cast throws.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half of the value goes on each side, with integer division, so 20 gives 10 on all four
        // sides and 5 gives 2.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        // Setting the params again makes the view lay out with the new margins.
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    //Master InnerMargin set here

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);

    }


    //Master Rotation set here

    public void setRotation(int curRotation) {
        // Only the size of the angle is used, so -15 and 15 both rotate each view by 15.
        int marg = Math.abs(curRotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
    }


    //Master corner Radius set here

    public void setCorners(int cornerRadius) {
        // The slider value is quartered with integer division, so 30 gives a radius of 7 and
        // values below 4 give 0.
        int marg = (cornerRadius / 4);

        ivImg1.setCORNER_RADIUS(marg);
        ivImg2.setCORNER_RADIUS(marg);
        ivImg3.setCORNER_RADIUS(marg);
        ivImg4.setCORNER_RADIUS(marg);
        ivImg5.setCORNER_RADIUS(marg);
        ivImg6.setCORNER_RADIUS(marg);
    }


    /**
     * Needs at least six entries in image_uris, since get(5) throws on a shorter list. Each Uri's
     * string form is read as a plain file path, decoded down to 700x700, with ic_add shown while
     * loading and no_image if the load fails.
     */
    private void setImages() {

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);

        // The tags are the only link from a view back to its image. onClick and onDrag read them,
        // so they are set here with the same indices used for loading.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));

    }

    // ImageView Clicked Based On Name assign
    @Override
    public void onClick(View view) {

        // Each case writes the slot key and the view's tagged Uri into CollageEditingActivity's
        // static fields before starting ImageEditActivity. onActivityResult uses that key to find
        // which view and list entry to replace.
        switch (view.getId()) {
            case R.id.iv_Image1:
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
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }

    }

    // selected image on editng activity set to specific imageview
    private void loadInto(Uri uri, ImageView target) {
        // Loads with the same path rule, size and placeholder images as setImages, so a replaced
        // slot looks the same as a freshly loaded one.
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
        // A cancelled edit leaves the collage unchanged. So does an OK result while isChanged is
        // false.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The key set in onClick picks the slot. For img3, list index 2 gets the
                        // new Uri, ivImg3 reloads it, and its tag is updated so a later tap edits
                        // the new file.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // An edited image is loaded through Picasso with the 700x700 resize that setImages
                            // applies.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the key means a stale key cannot reach a slot on a later
                            // result.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset inside the isChanged branch, so it also runs when the key matched
                        // none of the six slots.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }


    //set DragListener to images and switch source data to target view
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action other than a drop falls through to return true. Android sends ACTION_DROP
        // only to views that returned true for ACTION_DRAG_STARTED, so this default is what makes
        // each view a drop target.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                // The local state is the PassObject built in onLongClick; a drag started anywhere
                // else was ignored above.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // The drawables are swapped directly, so no image is reloaded.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // The tags are swapped along with the drawables so that each view's tag still
                // matches the image it shows. onClick relies on this when it reads the tag for the
                // image to edit. The image_uris entries are swapped too.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // This runs after the tag swap. If slot 1 shows A and slot 3 shows C with list
                // [A,B,C,...], and slot 1 is dropped on slot 3, then v's tag is A and Oldview's
                // tag is C. Indices 0 and 2 are swapped, giving [C,B,A,...], which matches what
                // the slots now show. Dropping a view on itself swaps an index with itself.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        // False is returned only for a drop that lacks a PassObject.
        return true;
    }

    /**
     * One instance is created per photo view. It turns a long press into the drag that onDrag
     * handles.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public dragTouchListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty. The drop handler reads only the local state, not the clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // PassObject carries the source view to the drop target as local state. Flags 0 keep
            // the drag within this app.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            // Returning true uses up the long press, so no click follows it and the editor does
            // not open.
            return true;
        }
    }

    /**
     * A wrapper whose type lets onDrag tell drags started by dragTouchListener from any other
     * drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
