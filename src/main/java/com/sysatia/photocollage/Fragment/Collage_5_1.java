/*
 * Shows a five-tile photo collage and lets the user edit or rearrange its pictures. onCreateView
 * inflates the layout, bindView wires each TouchImageView for tap, long-press and drop, and
 * setImages loads the first five Uris of the picker's shared list into the tiles and tags each
 * tile with its Uri. Each tile's tag and its slot in image_uris are the state the other methods
 * rely on. Tapping a tile writes its slot name and Uri into static fields of
 * CollageEditingActivity and opens ImageEditActivity, and onActivityResult reads those fields back
 * to reload that one tile. A drop of one tile on another swaps their drawables, tags and list
 * slots, and the public setters restyle all tiles but need onCreateView to have run first.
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

public class Collage_5_1 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_5_1";
    public static final int SELECT_URI = 20;
    private View rootview;
    /**
     * Static, so every instance of this class shares one list; bindView points it at
     * ImagePickerActivity.mSelectedImages, so the set calls below change the picker's list object
     * itself.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages reads image_uris and writes into
        // the tile fields that bindView fills.
        rootview = inflater.inflate(R.layout.fragment_collage_5_1, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        // Takes the picker's list by reference; the tiles below index into it by position, 0 for
        // iv_Image1 through 4 for iv_Image5.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each tile gets a long-click listener that starts a drag, plus this fragment as click and
        // drag listener, so any tile is both a drag source and a drop target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the tiles are not clipped
        // to their outline.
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
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

    }

    /**
     * Sets both a drawable resource and a background colour on the same view, so the colour shows
     * wherever the drawable is transparent or does not fill the view.
     */
    public void setIvBackground(int image, int Colour) {
        ivBackground.setImageResource(image);
        ivBackground.setBackgroundColor(Colour);
    }

    /**
     * Splits the value over all four sides with integer division: 30 gives 15 on each side, 5
     * gives 2. The cast needs the container to hold FrameLayout.LayoutParams, or it throws
     * ClassCastException.
     */
    public void setOuterMargin(int mar) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins(mar / 2, mar / 2, mar / 2, mar / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
    }

    /**
     * Negative input is made positive first, so -15 and 15 both pass 15 to every tile.
     */
    public void setRotation(int mag) {
        int marg = Math.abs(mag);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
    }

    /**
     * Passes a quarter of the input, truncated toward zero: 10 becomes 2 and 3 becomes 0.
     */
    public void setCorners(int rad) {
        int mrad = rad / 4;
        ivImg1.setCORNER_RADIUS(mrad);
        ivImg2.setCORNER_RADIUS(mrad);
        ivImg3.setCORNER_RADIUS(mrad);
        ivImg4.setCORNER_RADIUS(mrad);
        ivImg5.setCORNER_RADIUS(mrad);
    }

    /**
     * Needs image_uris to hold at least five entries; with fewer, get throws
     * IndexOutOfBoundsException before any tag is set. Each Uri's string is used as a file path,
     * decoded at 700x700, with ic_add shown while loading and no_image if the load fails.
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

        // The tags record which Uri each tile shows; onClick reads them to tell the editor which
        // image to open, and onDrag swaps them along with the drawables.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    /**
     * Records the tapped tile's slot name and Uri in static fields that ImageEditActivity and
     * onActivityResult share, then opens the editor; its result returns here under SELECT_URI.
     */
    @Override
    public void onClick(View view) {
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
        }
    }


    /**
     * Uses the same Picasso settings as setImages, so a reloaded tile is decoded the same way as
     * at first load.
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
        // Cancelled results, and results where isChanged is not set, leave the tile, its tag and
        // the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // The edited image loads through Picasso with the 700x700 resize.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result that arrives without a
                            // new tap matches no branch.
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

                        // Reset after whichever branch ran, so the next edit must set the flag
                        // again before it is applied.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for every action except a refused drop keeps this tile receiving the drag's
     * later events, including ACTION_DROP.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // Only drags begun by this fragment's long-click listener carry this class's
                // PassObject as local state; any other drag is refused here.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                //Data of Image which is drag to Another Imageview
                ImageView view = (ImageView) v;


                //Data of which Imageview is Drag
                PassObject passObjectrepair = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) passObjectrepair.view;

                //Then Swap Both Images
                Drawable transitionDrawable = Oldview.getDrawable();


                // Dropping a tile on itself swaps its drawable and tag with themselves, so nothing
                // changes.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                //Swap Uri
                Uri imgUri = (Uri) v.getTag();

                // The tags are swapped so each tile's Uri matches its new image. image_uris is
                // reordered too, so its order stays in step with the tiles after a drop.
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Example: dragging tile 1 (Uri A) onto tile 3 (Uri C) leaves tile 3 tagged A and
                // tile 1 tagged C, so slot 2 of image_uris becomes A and slot 0 becomes C.
                image_uris.set(tileIndex(v), (Uri) v.getTag());
                image_uris.set(tileIndex(Oldview), (Uri) Oldview.getTag());


                break;
        }
        return true;


    }


    /**
     * Finds a tile's slot by identity against the five bound fields, in the same order setImages
     * uses; a view that is none of them gives -1.
     */
    private int tileIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        if (v == ivImg5) return 4;
        return -1;
    }

    /**
     * Carries the source tile as the drag's local state, which Android hands back only to views in
     * the activity that started the drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


    /**
     * Starts the drag on long press with a shadow drawn from the pressed tile; returning true
     * consumes the press, so no click follows on release.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // startDrag requires a ClipData, but onDrag reads only the local state, so nothing in
            // the clip is used by this fragment.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }
}
