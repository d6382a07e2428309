/*
 * Shows a one-photo collage: onCreateView inflates the layout, binds the background, the container
 * and one TouchImageView, then loads the first picked URI into that view and keeps the URI as the
 * view's tag. The public setters restyle the collage and work only after onCreateView has bound
 * the views. A tap passes the tagged URI to CollageEditingActivity's static fields and opens
 * ImageEditActivity. onActivityResult reads those statics back and, if the image changed, reloads
 * it and updates list index 0. A long press starts a drag carrying the source view, and a drop
 * swaps drawables and tags.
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

public class Collage_1_6 extends Fragment implements View.OnClickListener,View.OnDragListener {

    /**
     * Request code sent by onClick and matched in onActivityResult; results with any other code
     * are ignored.
     */
    public final static int SELECT_URI = 20;
    private static final String TAG = "Collage_1_6";
    /**
     * bindView replaces this empty list with the picker's own list object, so writes here also
     * change ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2;
    Uri u1,u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_6, container, false);
        // bindView must run first, because setImages reads image_uris and writes into ivImg1, and
        // bindView sets both.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // The reference is shared, not copied, so the index 0 update made after an edit also shows
        // in the picker's list.
        image_uris=ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground=(ImageView)rootview.findViewById(R.id.iv_Background);
        ivImg1=(TouchImageView)rootview.findViewById(R.id.iv_Image1);

        // One view takes all three roles: a long press drags, a tap opens the editor, and it
        // accepts drops. Returning true from onLongClick stops the tap from also firing on
        // release.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // Outline clipping only exists from API 21, so older devices skip this call and draw
        // without it.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resoureId, int Color) {
        //For background image
        ivBackground.setImageResource(resoureId);
        //For background color
        ivBackground.setBackgroundColor(Color);
    }

    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Each side gets half the margin, using integer division, so 25 gives 12 px per side. The
        // cast needs the container's parent to use FrameLayout params.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {

        ivImg1.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {

        // Negative input is made positive, so -30 and 30 both rotate the image view by 30 degrees.
        ivImg1.setRotation(Math.abs(rotation));
    }

    public void setCorners(int corners) {
        // The value is quartered with integer division, so 30 becomes 7 and anything below 4
        // becomes 0.
        ivImg1.setCORNER_RADIUS(corners / 4);
    }

    private void setImages() {
        // The list must hold at least one URI, or get(0) throws. The URI's string form is opened
        // as a file path and resized to 700 by 700; ic_add shows while loading and no_image on
        // failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);

        // The tag records which URI the view shows; onClick reads it, and onDrag swaps it along
        // with the drawable.
        ivImg1.setTag(image_uris.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_Image1:
                // These statics are the hand-off to the editor screen and are read back in
                // onActivityResult when it returns.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            default:
                break;
        }
    }

    /**
     * Same Picasso settings as setImages, but for any URI and target view.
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
        // A cancelled result leaves the image, the list and the statics as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Returning from the editor without a change keeps the current image.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the selection means a later result cannot apply to img1
                            // again unless onClick sets it first.
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whether or not the selection matched, so the next editor session
                        // starts unchanged.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        PassObject passObject;

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Each collage fragment's inner PassObject is a separate type, so only drags
                // started by this class's long-press listener pass this check.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap the images and their uris between the dragged view and the drop target
                ImageView target = (ImageView) v;
                passObject = (PassObject) event.getLocalState();
                ImageView dragging = (ImageView) passObject.view;
                // The dragged drawable is saved first because the next line overwrites it. With
                // ivImg1 as both the only source and the only target, a drop leaves its drawable
                // and tag as they were.
                Drawable draggedDrawable = dragging.getDrawable();
                dragging.setImageDrawable(target.getDrawable());
                target.setImageDrawable(draggedDrawable);
                Uri targetUri = (Uri)v.getTag();
                v.setTag(dragging.getTag());
                dragging.setTag(targetUri);
                break;
            default:
                break;
        }
        // Returning true for every other event, including ACTION_DRAG_STARTED, tells the framework
        // this view wants the rest of the drag's events.
        return true;
    }

    /**
     * Starts a system drag from the long-pressed view and passes the view itself as local state
     * for onDrag.
     */
    private final class dragTouchListener implements View.OnLongClickListener {


        public boolean onLongClick(View view)
        {


            // The clip is empty because onDrag reads only the local state, which the framework
            // delivers to views in the same activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, //data to be dragged
                    shadowBuilder, //drag shadow builder
                    new PassObject(view), //local data about the drag and drop operation
                    0   //no needed flags
            );

            return true;
        }
    }
    /**
     * Carries a drag's source view so the drop handler can swap its drawable and tag with the
     * target's.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
