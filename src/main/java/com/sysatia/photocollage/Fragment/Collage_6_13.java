/*
 * Shows a six-cell photo collage and lets the user edit, swap and restyle its pictures.
 * onCreateView inflates the layout, and bindView wires up six TouchImageView cells. setImages then
 * loads the first six picked URIs into those cells and stores each URI as its cell's tag. A tap
 * records the cell and its URI in static fields of CollageEditingActivity and opens
 * ImageEditActivity, and onActivityResult reads those fields back to replace that cell's picture.
 * A long press starts a drag, and dropping onto another cell swaps the two pictures, their tags
 * and their list entries.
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

public class Collage_6_13 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_6_13.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult acts only when
     * this code comes back with RESULT_OK.
     */
    public static final int SELECT_URI = 20;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    private View rootview;
    /**
     * Static, so every instance of this fragment shares it. bindView points it at the picker's own
     * list, so the set and swap calls below change that same list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1,u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The rest of the fragment reaches its views through rootview, so the setters only work
        // after onCreateView has run.
        rootview = inflater.inflate(R.layout.fragment_collage_6_13, container, false);
        // bindView must come before setImages, because setImages reads image_uris and the cell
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
        // Assigns the reference and makes no copy: slot i of the collage is index i of
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell gets three listeners. A long press starts a drag, a tap opens the editor, and
        // the drag listener accepts drops from the other cells.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping exists only from Lollipop on. It lets the cell's rounded outline crop
        // the picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg4.setClipToOutline(true);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg5.setClipToOutline(true);


        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg6.setClipToOutline(true);

    }

    /**
     * Sets both the image resource and the background colour, so a transparent background image
     * shows the colour through it.
     */
    public void setIvBackground(int backgroundId, int colorId){
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast assumes the container's parent is a FrameLayout, otherwise it throws
        // ClassCastException. Half the margin goes on each side: 40 gives 20 pixels on each of the
        // four edges.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
    }

    /**
     * Math.abs makes -15 and 15 both rotate every cell 15 degrees clockwise, and Integer.MIN_VALUE
     * stays negative.
     */
    public void setRotation(int rotation) {
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division quarters the value: 30 becomes a radius of 7, and inputs 0 to 3 give
        // square corners.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Requires at least six entries in image_uris, otherwise get throws
        // IndexOutOfBoundsException. The Uri's string form is used as a file path. Picasso shows
        // ic_add while loading, no_image if loading fails, and scales each picture to 700 by 700.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);

        // Each tag holds the URI of the picture its cell shows. onClick reads it, and onDrag swaps
        // it.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));


    }

    @Override
    public void onClick(View view) {
        // Every case follows the same pattern. It stores the slot name and the tagged URI
        // statically so onActivityResult can tell which cell to update. It then launches the
        // editor with request code SELECT_URI.
        switch (view.getId()) {

            case R.id.iv_Image1: {
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;

            case R.id.iv_Image2: {
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;

            case R.id.iv_Image3: {
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;

            case R.id.iv_Image4: {
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;

            case R.id.iv_Image5: {
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;

            case R.id.iv_Image6: {
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Uses the same loading settings as setImages, so a replaced picture matches the size and
     * placeholders of the originals.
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

        // The outer switch keeps only RESULT_OK and the inner one only SELECT_URI, so a cancelled
        // edit leaves the cell unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case SELECT_URI: {
                        // Nothing is applied unless isChanged is true on return. Resetting it to
                        // false afterwards stops a later result from replaying this update.
                        if(CollageEditingActivity.isChanged) {
                            // The slot name set in onClick picks the cell: "img3" updates index 2,
                            // ivImg3 and its tag together, so the list, the picture and the tag
                            // stay in step.
                            if (CollageEditingActivity.SelectedImg.equals("img1")) {
                                image_uris.set(0, CollageEditingActivity.selectedUri);
                                loadInto(CollageEditingActivity.selectedUri, ivImg1);
                                ivImg1.setTag(CollageEditingActivity.selectedUri);
                                // Clearing the name means no branch matches again until the next
                                // tap sets it.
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

                            CollageEditingActivity.isChanged = false;
                        }
                        break;
                    }
                }
            break;

        }
    }

    /**
     * Handles long presses on the cells. Returning true consumes the long press, so the cell's
     * click is not also delivered.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        public dragTouchListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is an empty placeholder. The drop handler reads the source view from
            // the PassObject local state, and the shadow is drawn from the pressed view.
            v.startDrag(ClipData.newPlainText("",""),
                    new View.DragShadowBuilder(v),
                    new PassObject(v),
                    0
            );
            return true;
        }
    }

    /**
     * Wraps the view being dragged so onDrag can tell drags started by this fragment from any
     * other drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // The method returns true for every action, including ACTION_DRAG_STARTED. Android needs
        // that to keep sending the later events, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                // Returning false here rejects drops that did not start from one of this
                // fragment's cells.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and URI tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // The old drawable is held in a temporary first. Dropping a cell onto itself swaps
                // it with itself, which changes nothing.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are swapped along with the drawables so a later click opens the URI of the
                // picture now shown. The matching image_uris entries are swapped as well.
                Uri imgUri = (Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Both views are among the six cells, since only they start drags or accept drops,
                // so slotOf finds them. Dragging cell 1 onto cell 4 swaps indices 0 and 3.
                Collections.swap(image_uris, slotOf(Oldview), slotOf(v));

                break;
            }
        }
        return true;
    }

    /**
     * Finds the index by identity (==), not equals. It returns 0 to 5 for the six cells and -1 for
     * any other view.
     */
    private int slotOf(View v) {
        View[] views = {ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6};
        for (int i = 0; i < views.length; i++) {
            if (views[i] == v) return i;
        }
        return -1;
    }
}
