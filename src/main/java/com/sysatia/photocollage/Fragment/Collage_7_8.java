/*
 * Shows seven photos as a collage and lets the user edit or rearrange them. onCreateView inflates
 * the layout, bindView wires each tile, and setImages loads the first seven URIs of the shared
 * list into the tiles and stores each URI as that tile's tag. A click records the tile and its URI
 * in static fields of CollageEditingActivity and opens ImageEditActivity, and onActivityResult
 * reads those fields back to replace that tile. Dragging one tile onto another swaps their
 * pictures, tags and list entries, so tile order, tags and image_uris stay in step.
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

public class Collage_7_8 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code passed with each startActivityForResult call here; onActivityResult acts only
     * on results that carry it back.
     */
    public  static  final  int SELECT_URI =20;
    ImageView ivBackground;

    /**
     * Static, and after bindView the very same list object as ImagePickerActivity.mSelectedImages,
     * so each set and swap below also changes the picker's list. Index i holds the URI shown in
     * tile i+1.
     */
    public static ArrayList<Uri> image_uris =new ArrayList<Uri>();

    /**
     * The seven collage tiles; each tile's tag holds the Uri it currently shows, which onClick and
     * onDrag read back.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7;
    LinearLayout fl_Container_Fragment;
    private  static  final  String TAG = "Collage_7_8";

    Uri u1,u2;
    private View rootview;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootview must be set before bindView and setImages run, because both look up views
        // through it.
        rootview = inflater.inflate(R.layout.fragment_collage_7_8, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView()
    {
        // Plain reference assignment with no copy, so this fragment and the picker work on one
        // shared list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout)rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView)rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each tile gets its own long-press listener that starts a drag, while its clicks and
        // drops go to this fragment.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and their tiles are
        // not clipped to an outline.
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

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg7.setClipToOutline(true);
        }

    }

    /**
     * Sets the backdrop image and its fill. colorId goes to setBackgroundColor, so it is read as a
     * packed ARGB colour value rather than a resource id. This needs bindView to have run first.
     */
    public void setIvBackground(int backgroundId,int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * Assumes the container's parent is a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams. Half the given size goes on each side by integer division: 10
     * gives 5 pixels per side and 7 gives 3.
     */
    public void setOuterMargin(int noOfSize) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(noOfSize / 2, noOfSize / 2, noOfSize / 2, noOfSize / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Passes the same inner margin to every tile; how that margin is drawn is up to
     * TouchImageView.
     */
    public void setInnerMargin(int noOfSize) {
        ivImg1.setInnerMargin(noOfSize);
        ivImg2.setInnerMargin(noOfSize);
        ivImg3.setInnerMargin(noOfSize);
        ivImg4.setInnerMargin(noOfSize);
        ivImg5.setInnerMargin(noOfSize);
        ivImg6.setInnerMargin(noOfSize);
        ivImg7.setInnerMargin(noOfSize);
    }

    /**
     * Negative angles become positive, so -30 and 30 both turn every tile 30 degrees. Each tile
     * turns about its own pivot, not the collage as a whole.
     */
    public void setRotation(int rotation) {
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
    }

    public void setCorners(int radious) {
        // A quarter of the input by integer division: 20 gives 5, and any value below 4 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
        ivImg7.setCORNER_RADIUS(cornerRadius);

    }

    /**
     * Needs at least seven URIs in image_uris; with fewer, get throws IndexOutOfBoundsException
     * before any tag is set. Each URI's string is used as a file path and the image is resized to
     * 700 by 700. The tile shows ic_add while loading and no_image if loading fails.
     */
    private void setImages() {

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
        Picasso.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg7);


        // Tags hold the Uri objects themselves, so onDrag can find them again in image_uris by
        // equals.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
    }

    @Override
    public void onClick(View view) {
        // Each case passes the chosen slot name and its current URI through static fields, because
        // the Intent carries no extras. onActivityResult relies on SelectedImg still naming that
        // slot when the edit returns.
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
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same loading settings as setImages; it is called when a single tile is replaced
     * after editing.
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
        // A cancelled or failed edit leaves everything untouched, including the static selection
        // fields.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case SELECT_URI:
                    // A tile is replaced only when CollageEditingActivity.isChanged is true at the
                    // time the result arrives.
                    if(CollageEditingActivity.isChanged) {
                        // The slot name chooses the index and the tile; for example, "img3" writes
                        // index 2 and reloads ivImg3. The list entry, picture and tag are all
                        // updated, so later drags find the new URI. Clearing SelectedImg keeps a
                        // later result from reusing this slot.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when SelectedImg matched no slot, so a stale flag cannot
                        // cause a replacement on the next result.
                        CollageEditingActivity.isChanged=false;
                    }
                    break;


            }
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every other action, including ACTION_DRAG_STARTED, is what keeps this
        // tile receiving the later drop event for that drag.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drags not started by dragTouchListener carry no PassObject and are refused here.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uris between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // Holds the source drawable before it is overwritten; the two setImageDrawable
                // calls then swap the pictures. Dropping a tile on itself leaves it unchanged.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tag swap mirrors the picture swap. Example: with list [A, B, ...], drop tile
                // 1 (A) on tile 2 (B). After the tag swap, tile 2 holds A and tile 1 holds B,
                // indexOf gives 0 and 1, and the swap yields [B, A, ...], which matches the tiles
                // again.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Both tags must be present in image_uris. indexOf matches by equals and returns
                // the first hit, so when the two tiles hold equal URIs both lookups give one index
                // and the swap changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
        }
        return true;
    }

    /**
     * Starts drags on long press. Returning true consumes the long press, so it is not also
     * handled as a click.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        /**
         * Starts dragging the long-pressed view.
         *
         * @param view The view that was long-pressed.
         */
        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The empty ClipData carries nothing. The source view travels as local state inside a
            // PassObject, which onDrag checks for and uses to find the tile to swap with.
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can tell its own drags from others by type.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
