/*
 * Lays out three photos from the picker's selection in three TouchImageView slots and supports
 * styling, editing and rearranging them. onCreateView inflates the layout, binds views and
 * listeners, then loads the first three URIs through Picasso and tags each slot with its URI.
 * Tapping a slot stores its name and URI in CollageEditingActivity's static fields and opens
 * ImageEditActivity; onActivityResult reads those fields back to replace the right slot and list
 * entry. Dragging one slot onto another swaps their images, tags and list positions. The public
 * setters change background, margins, rotation and corner radius.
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

public class Collage_3_14 extends Fragment implements View.OnClickListener, View.OnDragListener {
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    private static final String TAG = "Collage_3_14";
    private View rootview;
    public static final int SELECT_URI = 20;

    /**
     * Shared by all instances because it is static; bindView makes it the very list held by
     * ImagePickerActivity.mSelectedImages, so edits and swaps here show up there too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_14, container, false);
        // Order matters: setImages uses the views and the image_uris that bindView sets up.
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
        // Every slot accepts drops and can start a drag, so slots swap in any pairing.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping needs API 21, so earlier versions skip it.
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
    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // Casting to FrameLayout.LayoutParams throws ClassCastException unless the container sits
        // in a FrameLayout. Each side gets half the margin with integer division: 20 gives 10, 21
        // also gives 10.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        // Passed as is to every slot; the effect depends on TouchImageView.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }


    public void setRotation(int rotation) {
        // The sign is dropped, so -20 and 20 both turn every slot by 20 degrees.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious) {
        // The radius is a quarter of the input: 60 gives 15, and inputs below 4 give 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Fails with IndexOutOfBoundsException when fewer than three URIs are selected. Each URI
        // string is opened as a file, resized to 700 by 700 pixels, showing ic_add while loading
        // and no_image on failure.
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

        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        // Tags link each slot to its URI; onClick and onDrag rely on them matching image_uris.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:

                // The slot name and URI are passed in static fields instead of Intent extras; the
                // name is what onActivityResult matches on.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Same Picasso request as setImages, reused to refresh one slot after editing.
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

        // Results other than RESULT_OK, or for another request code, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI:

                    // Acts only when isChanged is set; the replacement URI comes from
                    // CollageEditingActivity.selectedUri, and data is unused.
                    if(CollageEditingActivity.isChanged){


                        // img1, img2 and img3 map to list indexes 0, 1 and 2; emptying SelectedImg
                        // afterwards stops a later result from reusing it.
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
                        }

                        // Reset whether or not a slot matched, so the flag never applies to a
                        // later result.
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

        // Only a drop without a PassObject returns false; returning true on ACTION_DRAG_STARTED
        // keeps this view registered for the following events, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:

                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // A PassObject is present only for drags started by dragTouchListener; other drops
                // are rejected.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // The shown drawables trade places directly, with no reload; a slot dropped on
                // itself keeps its image.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Once the tags are exchanged, indexOf locates each URI's former index, and
                // swapping those keeps the list matching the slots. Example: [A, B, C], drag slot
                // 2 (B) onto slot 1 (A); slot 1's tag becomes B and slot 2's becomes A, indexOf
                // gives 1 and 0, and the list becomes [B, A, C]. With a duplicate URI, indexOf
                // returns its first position.
                Uri imgUri =(Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        /**
         * Returning true consumes the long press, so onClick does not also run when the finger
         * lifts.
         */
        @Override
        public boolean onLongClick(View v) {
            // Empty clip data; the drop reads only the local state.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can find the drag's source from its local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
