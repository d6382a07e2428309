/*
 * Shows three photos from the picker's selected list in three TouchImageView slots and lets the
 * user restyle, edit and rearrange them. onCreateView inflates the layout, wires each slot's
 * click, long-click and drag listeners, then loads the first three URIs with Picasso and stores
 * each URI as its view's tag. A tap writes the slot's name and URI into static fields on
 * CollageEditingActivity and opens ImageEditActivity; on return the same fields decide which slot
 * and list entry to replace. A long press starts a drag, and a drop swaps images, tags and list
 * entries between two slots. The public setters apply background, margins, rotation and corner
 * radius.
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

public class Collage_3_13 extends Fragment implements View.OnClickListener, View.OnDragListener {
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    private static final String TAG = "Collage_3_13";
    private View rootview;
    public static final int SELECT_URI = 20;

    /**
     * Static, so every instance of this class shares one list; bindView points it at
     * ImagePickerActivity.mSelectedImages itself, so the set and swap calls below also change that
     * list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_13, container, false);
        // bindView must run first, because setImages writes into the views it finds and reads the
        // image_uris it assigns.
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
        // Each slot is both a drag source and a drop target, so any slot can be dragged onto any
        // other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip outline clipping.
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
        // The cast requires the container's parent to be a FrameLayout; other params would throw
        // ClassCastException. Half the margin goes on each side, so margin 30 gives 15 on all four
        // sides, and 31 also gives 15 after integer division.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        // The value reaches each slot unchanged; TouchImageView decides how it is applied.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }


    public void setRotation(int rotation) {
        // Only the magnitude is used, so -15 and 15 both rotate every slot by 15 degrees in the
        // same direction.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious) {
        // A quarter of the input becomes the radius: 40 gives 10, and any value from 0 to 3 gives
        // 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Needs at least three entries in image_uris, or get(2) throws IndexOutOfBoundsException.
        // Each URI's string form is read as a file path and resized to 700 by 700 pixels, with
        // ic_add shown while loading and no_image if loading fails.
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

        // The tags hold the URI each slot shows; onClick reads them and onDrag swaps them, so they
        // must stay in step with image_uris.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    /**
     * Same request as setImages, used to reload one slot after an edit.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:

                // The choice travels through static fields rather than the Intent;
                // onActivityResult reads SelectedImg back to find the slot.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, or a request code other than SELECT_URI, leaves every
        // slot as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI:

                    // Nothing is replaced unless isChanged is true; the new URI is read from
                    // CollageEditingActivity.selectedUri, not from data.
                    if(CollageEditingActivity.isChanged){


                        // The slot name picks the list index: img1 is 0, img2 is 1, img3 is 2.
                        // SelectedImg is then emptied so a later result cannot match it again.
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

                        // Cleared even when SelectedImg matched no slot, so the flag does not
                        // carry over to the next result.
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

        // Every event except a refused drop returns true; returning true for ACTION_DRAG_STARTED
        // is what lets this view receive the rest of the drag, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:

                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Only drags begun by dragTouchListener carry a PassObject; any other drop is
                // refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // The drawables themselves are exchanged, so no reload is needed; dropping a slot
                // onto itself changes nothing.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // After the tags swap, indexOf finds each URI's old list position and swapping
                // them keeps the list in slot order. Example: list [A, B, C], drag slot 1 (A) onto
                // slot 3 (C); slot 3's tag becomes A and slot 1's becomes C, indexOf gives 0 and
                // 2, and the list becomes [C, B, A]. If one URI sits in two entries, indexOf
                // returns the first.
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
         * Returning true consumes the long press, so lifting the finger does not also fire onClick
         * and open the editor.
         */
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; only the local state is read on drop.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Carries the source view from onLongClick to onDrag as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
