/*
 * Shows four picked photos in one collage layout and lets the user edit, restyle and rearrange
 * them. onCreateView inflates the layout, bindView wires the four TouchImageView cells and points
 * image_uris at the picker's selection, and setImages fills the cells. Each cell's tag holds the
 * Uri it shows; clicks and drops read that tag rather than the list. onClick passes the chosen
 * cell to the edit screen through static fields on CollageEditingActivity, and onActivityResult
 * reads those same fields back to update that cell.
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

public class Collage_4_13 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code that routes the edit screen's result back to onActivityResult.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this class shares it; bindView replaces it with the picker's
     * own list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private static final String TAG = "Collage_4_13";
    private View rootview;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before setImages runs, since it loads into the cell fields that
        // bindView fills.
        rootview = inflater.inflate(R.layout.fragment_collage_4_13, container, false);
        bindView();
        setImages();
        return rootview;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void bindView() {

        // Assigns the reference, not a copy, so slot updates from edits and drops also change
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // A long press starts a drag and a short tap opens the editor; every cell is also a drop
        // target, so any cell can be swapped with any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it.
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
    }

    /**
     * Sets both the drawable and the colour behind it, so colorId shows through any transparent
     * parts of the resource.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }
    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout; the margin is split, e.g.
        // 20 gives 10 px on each of the four sides.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }
    public void setRotation(int rotation) {
        // Negative input is folded to its magnitude, so -15 and 15 both pass 15 to every cell.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }
    public void setCorners(int radious) {

        // Integer division quarters the value and drops the remainder, e.g. 30 gives 7 and
        // anything from 0 to 3 gives 0.
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }
    private void setImages() {
        // Needs at least four entries in image_uris or get throws IndexOutOfBoundsException; the
        // Uri text is used as a plain file path, each image is scaled to 700 by 700, ic_add shows
        // while loading and no_image if loading fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        // The tags record which Uri each cell shows; clicks and drops read and swap these.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The intent carries no extras, so the cell key and its current Uri are published through
        // static fields before the editor starts.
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
        }
    }

    /**
     * Same load settings as setImages, used to refresh one cell after an edit.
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
        // Acts only on RESULT_OK for SELECT_URI and only when the editor set isChanged; a
        // cancelled edit leaves slot, tag and static fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The key picks both the list slot and the cell, e.g. "img3" writes slot 2
                        // and reloads ivImg3; clearing SelectedImg stops a later result from
                        // reapplying to this cell.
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
                        }
                        // Reset even when no key matched, so the flag cannot carry over to the
                        // next result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the source view travels as local state inside PassObject,
            // which is how onDrag finds the dragged cell.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            // Returning true consumes the long press, so it does not also fire the click that
            // opens the editor.
            return true;
        }
    }

    /**
     * Its type lets onDrag tell drags started by these cells apart from any other drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Maps a cell view to its slot in image_uris, or -1 for any other view.
     */
    private int cellIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        return -1;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each cell receiving
        // the drag's later events, which it needs in order to get ACTION_DROP.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // A drag without a PassObject is refused with false, leaving every cell unchanged.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uris between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // Held before the first set, so the source drawable survives being overwritten.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The Uris are swapped through imgUri the same way; dropping a cell onto itself
                // swaps each value with itself and changes nothing.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Writes each cell's new Uri into that cell's own slot, e.g. dragging cell 1 onto
                // cell 3 puts the first Uri in slot 2 and the third Uri in slot 0.
                image_uris.set(cellIndex(v), (Uri) v.getTag());
                image_uris.set(cellIndex(Oldview), (Uri) Oldview.getTag());
                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }

        return true;
    }
}
