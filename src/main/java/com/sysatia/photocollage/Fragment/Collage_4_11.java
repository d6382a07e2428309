/*
 * Shows a four-cell photo collage filled from the picker's shared list of selected image URIs, and
 * lets the host change the background, margins, rotation and corners of all cells at once.
 * onCreateView binds the views, then loads the first four URIs into the cells and stores each URI
 * as its cell's tag. A tap hands the cell's name and URI to ImageEditActivity through static
 * fields of CollageEditingActivity, and onActivityResult writes the edited URI back into the cell
 * and the list. A long press starts a drag, and dropping onto another cell swaps images, tags and
 * list entries.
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

public class Collage_4_11 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_4_11";
    /**
     * Request code used when opening the editor; onActivityResult acts only on results that carry
     * it.
     */
    public static final int SELECT_URI = 20;

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * The four collage cells; each cell's tag holds the URI it currently shows, and cellIndex maps
     * them to positions 0 to 3 of image_uris.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;

    /**
     * Static, so every instance of this fragment shares it; bindView points it at the picker's own
     * list object rather than a copy, so set calls here also change
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_11, container, false);
        // bindView must run before setImages, because setImages reads image_uris and the cell
        // fields that bindView assigns.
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
        // Long press starts a drag, tap opens the editor, and drops arrive through onDrag; the
        // other three cells get the same setup.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
    }

    /**
     * colorId goes to setBackgroundColor, so it must be a packed color value rather than a
     * resource id; it shows behind the image resource.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int marg) {
        // The cast needs the container's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side with integer division, so marg 10 gives 5 per side and
        // marg 7 gives 3.
        pr1.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int marg) {
        ivImg1.setInnerMargin(marg);
        ivImg2.setInnerMargin(marg);
        ivImg3.setInnerMargin(marg);
        ivImg4.setInnerMargin(marg);
    }

    public void setRotation(int marg) {
        // Negative input becomes positive, so -30 and 30 both turn every cell by 30 degrees.
        int rotationAngle = Math.abs(marg);
        ivImg1.setRotation(rotationAngle);
        ivImg2.setRotation(rotationAngle);
        ivImg3.setRotation(rotationAngle);
        ivImg4.setRotation(rotationAngle);
    }

    public void setCorners(int radius) {
        // Integer division scales the value down, e.g. radius 10 gives a corner of 2 and radius 3
        // gives 0.
        int corner = (int) (radius / 4);
        ivImg1.setCORNER_RADIUS(corner);
        ivImg2.setCORNER_RADIUS(corner);
        ivImg3.setCORNER_RADIUS(corner);
        ivImg4.setCORNER_RADIUS(corner);
    }

    private void setImages() {
        // image_uris needs at least four entries, since get(0) to get(3) throw
        // IndexOutOfBoundsException otherwise. Each URI's string form is read as a file path and
        // the image is resized to 700 by 700, showing ic_add while loading and no_image if loading
        // fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg1);

        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg3);

        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg4);

        // onClick and onDrag read these tags back to learn which URI each cell holds.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // Each case writes the cell's name and URI into static fields of CollageEditingActivity,
        // which is how ImageEditActivity learns what to edit, then waits for a result under
        // SELECT_URI.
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
     * Same load settings as setImages, used to refresh one cell after editing.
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

        // Only RESULT_OK under SELECT_URI is handled; a cancelled edit leaves the cell unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged is set outside this class; while it is false the result is ignored
                    // and the cell keeps its old image.
                    if (CollageEditingActivity.isChanged) {
                        // The name stored by onClick picks the slot: img1 to img4 map to index 0
                        // to 3 and to ivImg1 to ivImg4. List, image and tag are all updated so
                        // they stay in step, then SelectedImg is cleared.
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
                        // Cleared even when SelectedImg matched no cell, so the same change is not
                        // applied again by a later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /* ========== Start - Event Listener - Swap Images ========== */

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Every action except a drop falls through to return true; returning true for the drag
        // start is what lets this view get the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Only drags begun by dragTouchListener carry a PassObject; any other drop is
                // refused with false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                ImageView view = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) obj.view;

                // The source drawable is held aside so the two cells can trade images without
                // losing one.
                Drawable temp = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(temp);

                // The two views' drawables and tags are exchanged, and image_uris is updated so
                // each entry still matches its cell.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(tempUri);
                // Example: dragging ivImg1 (tag A) onto ivImg3 (tag C) leaves ivImg3 tagged A and
                // ivImg1 tagged C, so index 2 becomes A and index 0 becomes C. Dropping a cell on
                // itself rewrites the same values.
                image_uris.set(cellIndex(v), (Uri) v.getTag());
                image_uris.set(cellIndex(Oldview), (Uri) Oldview.getTag());
                break;
        }
        return true;
    }

    /**
     * Matches by object identity against the four cells; any other view gives -1.
     */
    private int cellIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        return -1;
    }

    /**
     * Starts the drag for a long-pressed cell; returning true consumes the long press so the tap
     * handler does not also fire.
     */
    final private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the dragged cell travels as the PassObject local state that
            // onDrag reads.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            PassObject obj = new PassObject(view);

            view.startDrag(data, shadowBuilder, obj, 0);
            return true;
        }
    }

    /**
     * Wraps the source view so onDrag can recognise its own drags with instanceof and find the
     * cell where the drag began.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
    /* ========== End - Event Listener - Swap Images ========== */

}
