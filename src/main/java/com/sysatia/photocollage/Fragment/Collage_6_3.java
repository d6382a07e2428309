/*
 * Shows six user-selected photos in a fixed collage layout and lets the user edit or rearrange
 * them. onCreateView inflates the layout and wires each of the six TouchImageView cells for click,
 * long press and drop. It then loads the first six Uris from the static image_uris list, which is
 * the picker's selection list. Each cell's tag holds its current Uri and must stay in step with
 * image_uris and with what the cell shows. A click passes the cell and its Uri to
 * ImageEditActivity through static fields of CollageEditingActivity, and onActivityResult reads
 * the edited Uri back from them; a long press drags one cell onto another to swap them.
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

public class Collage_6_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_6_3";
    private View rootview;

    /**
     * Static, so it is shared by every instance of this fragment; bindView points it at the
     * picker's list object itself, so later set and swap calls change that same list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    Uri u1, u2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_6_3, container, false);
        // bindView must run before setImages, since setImages writes into the cells that bindView
        // looks up.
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
        // Long press starts a drag, click opens the editor, and the drag listener receives drops
        // from other cells; the same three hooks are repeated for each of the six cells below.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view's outline.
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
    }

    /**
     * Sets both the image and the background colour, so wherever the image resource is transparent
     * the colour shows behind it.
     */
    public void setIvBackground(int solidImage, int solidColor) {
        ivBackground.setImageResource(solidImage);
        ivBackground.setBackgroundColor(solidColor);
    }

    public void setOuterMargin(int space) {
        // The cast assumes the container's parent is a FrameLayout; any other parent gives a
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half of space goes on each side, e.g. space 20 gives 10 on all four edges; integer
        // division drops the remainder, so 5 gives 2.
        lp.setMargins(space / 2, space / 2, space / 2, space / 2);
        fl_Container_Fragment.setLayoutParams(lp);
    }

    /**
     * Forwards the same value to every cell; how it is applied is up to TouchImageView.
     */
    public void setInnerMargin(int space) {
        ivImg1.setInnerMargin(space);
        ivImg2.setInnerMargin(space);
        ivImg3.setInnerMargin(space);
        ivImg4.setInnerMargin(space);
        ivImg5.setInnerMargin(space);
        ivImg6.setInnerMargin(space);
    }

    public void setRotation(int progress) {
        // Negative progress is mirrored, so -30 and 30 give the same rotation, applied equally to
        // all six cells.
        int marg = Math.abs(progress);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
    }

    public void setCorners(int progress) {
        // Integer division scales the progress down, e.g. 10 gives a radius of 2 and anything
        // below 4 gives 0.
        int marg = progress / 4;
        ivImg1.setCORNER_RADIUS(marg);
        ivImg2.setCORNER_RADIUS(marg);
        ivImg3.setCORNER_RADIUS(marg);
        ivImg4.setCORNER_RADIUS(marg);
        ivImg5.setCORNER_RADIUS(marg);
        ivImg6.setCORNER_RADIUS(marg);

    }

    private void setImages() {
        // Requires image_uris to hold at least six entries, else get throws
        // IndexOutOfBoundsException. Each Uri's string form is treated as a file path; images are
        // resized to 700 by 700, show ic_add while loading and no_image if the load fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        // Tags record which Uri each cell shows; onClick reads them and onDrag swaps them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }

    @Override
    public void onClick(View v) {
        // Each case stores the cell name and its tagged Uri in static fields of
        // CollageEditingActivity before starting ImageEditActivity, because onActivityResult reads
        // them back from there rather than from the result Intent.
        switch (v.getId()) {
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

    /**
     * Uses the same Picasso settings as setImages, for when a single cell is replaced after
     * editing.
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

        // A cancelled or failed edit leaves every cell unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI:
                    // isChanged is set outside this file; the edited Uri is applied only when it
                    // is true.
                    if (CollageEditingActivity.isChanged) {

                        // SelectedImg picks the cell. The list slot, the shown image and the tag
                        // are all updated so the three stay in step, then SelectedImg is cleared
                        // so a later result cannot be applied to this cell again.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when SelectedImg matched no cell, so the flag never carries
                        // over to the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Events other than ACTION_DROP fall through to return true; returning true for
        // ACTION_DRAG_STARTED is what lets the view receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drags not started by dragTouchListener carry no PassObject and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and uri tags between the dragged view and the drop target
                ImageView updatedV = (ImageView) view;
                // v is the cell being dragged and updatedV the cell it was dropped on; dropping a
                // cell on itself swaps it with itself and changes nothing.
                ImageView v = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable temp = v.getDrawable();
                v.setImageDrawable(updatedV.getDrawable());
                updatedV.setImageDrawable(temp);
                Uri u= (Uri) view.getTag();
                view.setTag(v.getTag());
                v.setTag(u);
                // Keeps image_uris in the same order as the cells, e.g. dragging cell 1 onto cell
                // 4 swaps indices 0 and 3.
                Collections.swap(image_uris, slotOf(v), slotOf(view));
                break;
        }
        return true;
    }

    /**
     * Maps a cell to its index in image_uris, 0 to 5 for ivImg1 to ivImg6, or -1 for any other
     * view.
     */
    private int slotOf(View v) {
        View[] cells = {ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == v) {
                return i;
            }
        }
        return -1;
    }

    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the dragged view travels as local state in a PassObject,
            // which onDrag checks for. Returning true consumes the long press.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Wraps the source view so onDrag can tell drags started by this fragment apart from any other
     * drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
