/*
 * Shows four photos in the cells of a fixed collage layout and keeps each cell's displayed image,
 * view tag and slot in the shared image_uris list in step. Views are bound and filled from the
 * picker's list when the view is created. Tapping a cell records which cell and URI were chosen in
 * static fields of CollageEditingActivity, then opens ImageEditActivity; the result handler reads
 * those fields back to reload that one cell. A long press starts a drag, and dropping one cell on
 * another swaps their images, tags and list entries. The public setters apply background, margins,
 * rotation and corner radius to all four cells.
 */
package com.sysatia.photocollage.Fragment;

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

public class Collage_4_20 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_4_20";
    public final static int SELECT_URI = 20;
    /**
     * Static, so every instance of this fragment shares one list. Index 0 to 3 belongs to ivImg1
     * to ivImg4, and onActivityResult and onDrag edit the list in place to keep that pairing.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;
    ImageView ivBackground;
    /**
     * Each cell's view tag holds the Uri it currently shows. onClick reads the tag, and onDrag
     * swaps it.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    private View rootview;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it.
        rootview = inflater.inflate(R.layout.fragment_collage_4_20, container, false);
        // bindView must run first: setImages writes into the cell fields that bindView assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        // Assigns a reference, not a copy, so set and swap calls here change the same list object
        // that ImagePickerActivity.mSelectedImages refers to.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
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

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }

    }


    /**
     * The image resource is drawn over the background. The second argument goes to
     * setBackgroundColor, which takes a packed color value rather than a resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout; any other parent type
        // throws ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The value is halved on each side with integer division, e.g. 20 gives 10 px all round
        // and 5 gives 2.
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
        // Negative input is mirrored, so -15 and 15 both set a rotation of 15 on every cell.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four, e.g. 40 becomes 10 and any value below 4 becomes 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // The list must hold at least four entries, or get throws IndexOutOfBoundsException. Each
        // Uri's string form is used as a file path. ic_add shows while loading, no_image shows on
        // failure, and the bitmap is resized to 700 by 700.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        // Tags are set right after loading starts, so clicks and drags see the URI even before the
        // bitmap arrives.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The choice is passed through static fields rather than Intent extras. onActivityResult
        // later reads SelectedImg to find which cell to refresh.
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
     * Uses the same load options as setImages, so a replaced cell looks like the originals.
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
        // -1 is Activity.RESULT_OK. Cancelled or failed edits leave every cell unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // Only acts when the editor flagged a change. Otherwise selectedUri is still
                    // the unchanged tag.
                    if(CollageEditingActivity.isChanged){
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list slot, the picture and the tag are all updated together, so
                            // a later tap or drag on this cell uses the edited image.
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even if SelectedImg matched no cell, so a stale flag cannot apply
                        // to the next result.
                        CollageEditingActivity.isChanged=false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Only drags started by dragTouchListener carry a PassObject. Other drops are
                // refused by returning false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // The source drawable is kept before it is overwritten, so the two cells can trade
                // images.
                final Drawable transitionDrawable = Oldview.getDrawable();
                // Both the drawables and the tags are swapped. Dropping a cell on itself leaves it
                // unchanged. image_uris entries are swapped too.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, v holds the source's old Uri B at index j, and the source
                // holds A at index i. indexOf returns j and i, so swap(j, i) exchanges the
                // entries. Because indexOf finds the first match, duplicate URIs resolve to the
                // same index and the swap does nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
            default:
                break;
        }
        // Returning true for every other event, including ACTION_DRAG_STARTED, keeps this view
        // registered to receive the later drop.
        return true;
    }

    /**
     * Drag local state that carries the source cell to the drop target's onDrag.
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
            // The clip data is empty and the real payload is the PassObject. The shadow is a
            // snapshot of the pressed cell.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            // Consuming the long press stops the following click, so a drag does not also open the
            // editor.
            return true;
        }
    }

}
