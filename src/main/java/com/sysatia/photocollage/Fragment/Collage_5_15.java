/*
 * Shows five picked photos as a collage and lets the user edit, restyle and rearrange them.
 * onCreateView inflates the layout. bindView then wires the five TouchImageView tiles and points
 * image_uris at the picker's selection list. setImages loads the first five URIs into their tiles
 * and stores each URI as its tile's tag. A tap records the slot and its URI in
 * CollageEditingActivity's static fields and opens ImageEditActivity, and onActivityResult reads
 * those fields back to replace that one slot. A long press starts a drag, and a drop on another
 * tile swaps the pictures, the tags and the list entries by slot index.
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

public class Collage_5_15 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_5_15.class.getSimpleName();
    /**
     * Request code for ImageEditActivity; onActivityResult acts only on results that come back
     * with this code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this fragment shares one reference. bindView replaces it with
     * the picker's own list, so slot updates here also change ImagePickerActivity.mSelectedImages.
     * Index i holds the URI shown in tile i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;

    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages needs the tile fields and the
        // image_uris reference that bindView sets.
        rootview = inflater.inflate(R.layout.fragment_collage_5_15, container, false);
        bindView();
        setImages();
        return rootview;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void bindView() {
        // Assigns the reference, not a copy, so image_uris and mSelectedImages are the same list
        // object from here on.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each tile gets the same three roles: a long press starts a drag with the tile as source,
        // a tap opens the editor, and the fragment receives drops onto it.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
            ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
            ivImg4.setClipToOutline(true);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
            ivImg5.setClipToOutline(true);

    }

    /**
     * backgroundId is a drawable resource shown as the image. colorId goes to setBackgroundColor,
     * which takes a color value, so it fills in behind that image.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        this.ivBackground.setImageResource(backgroundId);
        this.ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout, otherwise it throws
        // ClassCastException. Each side gets half the value by integer division, so a margin of 15
        // gives 7 on all four sides. setLayoutParams applies the changed margins to layout.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);

    }

    public void setInnerMargin(int margin) {
        // The same value goes to all five tiles unchanged.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);


    }

    public void setRotation(int rotation) {
        // Only the magnitude is used, so -15 and 15 both pass 15 to every tile's setRotation.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);


    }

    public void setCorners(int radious) {
        // The value is quartered with integer division before use: 30 becomes 7, and anything
        // below 4 becomes 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);

    }

    /**
     * Needs at least five entries in image_uris, otherwise get throws IndexOutOfBoundsException.
     * Each URI's string form is opened as a file path. Picasso loads asynchronously, resizes to
     * 700 by 700, shows ic_add while loading and shows no_image if loading fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);

        // Tags are set at once rather than when loading finishes, so each tile's tag names its
        // slot's URI from the start. onClick and onDrag read the slot's URI from the tag.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    @Override
    public void onClick(View view) {
        // Only the five tiles register this listener, so each handled id maps to exactly one slot.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot name and its URI travel through CollageEditingActivity's static fields,
                // not Intent extras. They must be set before the editor opens, because
                // onActivityResult reads SelectedImg to decide which tile to update.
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
        }
    }

    /**
     * Makes the same Picasso request as setImages, for one tile after an edit.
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
        // Does nothing on cancel, on another request code, or when isChanged is false, so the tile
        // keeps its old image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // Matches the slot recorded by onClick; "img3", for example, updates index
                        // 2, tile 3 and its tag. SelectedImg is then cleared so a later result
                        // cannot apply to this slot again.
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
                        // Reset whether or not a slot name matched, so the next result needs a
                        // fresh change.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action except a refused drop returns true. Returning true for ACTION_DRAG_STARTED
        // is what lets the tile go on to receive the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:

                break;
            case DragEvent.ACTION_DRAG_EXITED:

                break;
            case DragEvent.ACTION_DROP:
                // A drag not started by dragTouchListener carries no PassObject, and its drop is
                // refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // v is the tile dropped on, and Oldview is the tile where the drag began. Both are
                // this fragment's tiles, so the ImageView casts hold.
                View V = ((PassObject) event.getLocalState()).view;
                ImageView Oldview = (ImageView) V;

                // The drawables are exchanged directly, with no reload.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tags swap the same way, so each tag stays with its picture. Dropping a tile
                // on itself leaves everything as it was.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Writes each tile's new URI into that tile's own slot. For example, dragging tile
                // 1 (URI A) onto tile 4 (URI D) leaves tile 4 tagged A and tile 1 tagged D, so
                // index 3 becomes A and index 0 becomes D.
                image_uris.set(slotIndex(v), (Uri) v.getTag());
                image_uris.set(slotIndex(Oldview), imgUri);

                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:

                break;
        }
        return true;
    }

    /**
     * Maps a tile to its list index by identity. Any view that is not tiles 1 to 4 maps to 4, the
     * slot of tile 5.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        return 4;
    }

    /**
     * Drag local state that carries the source tile to onDrag within the same process.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Registered as each tile's long-press listener.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {

            // The ClipData is empty text because the data travels in the PassObject local state.
            // Flags 0 keep the drag inside this window.
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new PassObject(v),
                    0);

            // Returning true consumes the long press, so the tap handler does not also open the
            // editor.
            return true;
        }

    }
}
