/*
 * Shows a two-photo collage in which each photo view's tag holds the Uri it displays, and the
 * static image_uris list is kept in step with those tags. On view creation the fragment wires both
 * TouchImageViews to click, long-click and drag listeners and loads the first two Uris with
 * Picasso. A tap passes the slot and Uri to ImageEditActivity through CollageEditingActivity
 * statics, and onActivityResult reads them back to reload that slot. Dropping one photo onto the
 * other swaps their drawables and tags, and swaps the matching list entries by position.
 */
package com.sysatia.photocollage.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class Collage_2_3 extends Fragment implements View.OnClickListener ,
        View.OnDragListener{

    private static final String TAG = "Collage_2_3";
    /**
     * Request code used when opening ImageEditActivity and checked in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    public static int REQ_IMAGE = 100;
    /**
     * bindView replaces this with the picker's list object, so changes made here also appear in
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    private View rootview;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    TouchImageView ivImg1, ivImg2;
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_3, container, false);
        // bindView has to come first, because setImages uses both image_uris and the views that
        // bindView looks up.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // The list is shared rather than copied, so later set and swap calls here also reorder the
        // picker's selection.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Long press starts a drag and a tap opens the editor; each photo view doubles as a drop
        // target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping is available only from API 21, so it is skipped on earlier versions.
        if(Build.VERSION.SDK_INT >= 21){
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);

        if(Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resId, int bg_color) {
        // bg_color fills the area behind the image resource and is visible through its transparent
        // pixels.
        ivBackground.setImageResource(resId);
        ivBackground.setBackgroundColor(bg_color);
    }

    public void setOuterMargin(int px) {
        // This cast holds only while the container's parent is a FrameLayout. Each side gets px /
        // 2 rounded down, so px 8 gives 4 on every side and px 9 also gives 4.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(px / 2, px / 2, px / 2, px / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int px) {
        ivImg1.setInnerMargin(px);
        ivImg2.setInnerMargin(px);
    }

    public void setRotation(int angle) {
        // Negative angles are made positive, so an angle of -45 rotates the views the same as 45.
        int marg = Math.abs(angle);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
    }

    public void setCorners(int cor) {
        // Divided by 4 with integer division, so an input of 14 becomes a radius of 3 and inputs
        // below 4 become 0.
        cor=(cor/4);
        ivImg1.setCORNER_RADIUS(cor);
        ivImg2.setCORNER_RADIUS(cor);
    }

    private void setImages() {
        // The list must hold at least two Uris, or get(1) throws. Each Uri's string form is opened
        // as a file path and resized to 700 by 700, with ic_add as the placeholder and no_image on
        // error.
        Picasso.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        // Tags are the record of which Uri each view displays, and onClick, onDrag and
        // onActivityResult depend on them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image1: {
                // The slot name and Uri go to the editor through CollageEditingActivity statics
                // instead of the Intent, and onActivityResult reads the same statics back.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            }
            case R.id.iv_Image2: {
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            }
        }
    }

    /**
     * Same Picasso request as setImages, applied to a single view.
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
        // Only RESULT_OK for SELECT_URI with isChanged set leads to an update; every other outcome
        // leaves the views untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI: {
                    if (CollageEditingActivity.isChanged) {

                        if(CollageEditingActivity.SelectedImg.equals("img1")){
                            // The list slot, the image and the tag change together so later clicks
                            // and drops see the edited Uri, and SelectedImg is emptied so the slot
                            // is not applied twice.
                            image_uris.set(0 ,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if(CollageEditingActivity.SelectedImg.equals("img2")){
                            image_uris.set(1 , CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared regardless of which branch ran, so the flag cannot leak into a
                        // later result.
                        CollageEditingActivity.isChanged = false;

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Any action other than ACTION_DROP returns true, which keeps this view listening for the
        // rest of the drag.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP: {
                // A PassObject local state marks a drag started by this fragment's
                // dragTouchListener; drags without one are declined.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                //OnDropImageview
                ImageView view = (ImageView) v;
                //GetOldImageView
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                Drawable transitionDrawable;

                    // The source drawable is saved before being replaced, so the views swap images
                    // in place with no reload.
                    transitionDrawable = Oldview.getDrawable();

                    //Now Change the Images
                    Oldview.setImageDrawable(view.getDrawable());
                    view.setImageDrawable(transitionDrawable);


                // The tags are swapped to stay paired with the drawables they describe.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, each view's tag is looked up in the list and the two
                // positions are exchanged. For example, dropping ivImg1 (A) onto ivImg2 (B) turns
                // [A, B] into [B, A]. Equal Uris give the same index twice and leave the list as
                // it was.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
            }

        }
        return true;

    }

    /**
     * Wraps the view a drag began from; its type tells onDrag that the drag belongs to this
     * fragment.
     */
    class PassObject {
        View view;

        PassObject(View v) {

            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData.Item item = new ClipData.Item("");
            // Only an empty plain-text item goes in the clip data; the source view is carried by
            // PassObject.
            ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData, myShadow, new PassObject(v), 0);
            // Returning true consumes the long press, so releasing it does not also trigger
            // onClick.
            return true;
        }

    }
}
