/*
 * Shows a four-photo collage whose tiles can be restyled, tapped to edit one photo, or
 * long-pressed and dragged onto another tile to trade places. onCreateView inflates the layout,
 * wires every tile to this fragment's click and drag handlers, then loads the first four URIs of
 * the shared selection list. Each tile's tag holds the URI it currently shows, and that tag must
 * match the entry at the tile's index in image_uris. Tapping hands the slot key and URI to
 * CollageEditingActivity's static fields, and onActivityResult reads them back to replace that one
 * tile.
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

public class Collage_4_8 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_4_8.class.getSimpleName();
    /**
     * Request code for ImageEditActivity; onActivityResult only acts when the result carries this
     * code.
     */
    public static final int SELECT_URI=20;
    /**
     * After bindView this holds the same list object as ImagePickerActivity.mSelectedImages, so
     * the set and swap calls below change the picker's list as well; index 0 to 3 maps to ivImg1
     * to ivImg4.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages reads image_uris and the tile
        // fields that bindView assigns.
        rootview = inflater.inflate(R.layout.fragment_collage_4_8, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void bindView() {
        // Assigns a reference, not a copy, so the list must already hold at least four URIs when
        // setImages runs.
        image_uris=ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment= (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Every tile gets the same three handlers: long press starts a drag, tap opens the editor,
        // and the tile itself accepts drops.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Clipping to the outline is only available from Lollipop on, so older devices draw the
        // tiles unclipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg4.setClipToOutline(true);


    }

    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);

    }

    /**
     * The container's parent layout must give it FrameLayout.LayoutParams, or the cast throws.
     */
    public void setOuterMargin(int value) {

        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, with integer division: 15 gives 7 pixels on all four
        // edges.
        pr1.setMargins(value/2, value/2, value/2, value/2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int value) {
        ivImg1.setInnerMargin(value);
        ivImg2.setInnerMargin(value);
        ivImg3.setInnerMargin(value);
        ivImg4.setInnerMargin(value);
    }

    public void setRotation(int value) {
        // The sign is dropped, so -30 and 30 both tilt every tile by 30 degrees the same way.
        int marg = Math.abs(value);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }

    public void setCorners(int value) {
        // Integer division: a value of 10 gives a radius of 2, and values below 4 give 0.
        int cornerRadius = value/4;

        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * get(0) to get(3) throw IndexOutOfBoundsException when fewer than four URIs were picked. Each
     * URI's string is used as a file path, decoded to at most 700x700, with ic_add shown while
     * loading and no_image if it fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        // Tags are set right away, not when loading ends, so a tap before the bitmap arrives still
        // sends the right URI.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // Each case records which slot was tapped and its current URI in static fields that
        // ImageEditActivity and onActivityResult share, then opens the editor with request code
        // 20.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri= (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri= (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same loading settings as setImages, so a replaced tile looks like the tiles loaded
     * first.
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
        // Cancelled edits and other request codes leave the tiles and the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // The editor sets isChanged when it produced a new URI; without it selectedUri
                    // still holds the old URI and nothing is reloaded.
                    if(CollageEditingActivity.isChanged)
                    {
                        // The slot key chosen in onClick picks the list index and tile; the list
                        // entry, the shown image and the tag are updated together so they stay in
                        // step. Clearing the key afterwards stops a later result from reusing it.
                        if(CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Reset even when no slot key matched, so the next edit starts from a
                        // clean flag.
                        CollageEditingActivity.isChanged=false;
                    }


                    break;

            }
        }
    };

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The PassObject local state carries the source tile to onDrag; the empty ClipData
            // carries nothing. Returning true consumes the long press, so the tile's click does
            // not also fire.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Maps a tile to its list index by identity; any view other than the first three tiles gets 3.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        return 3;
    }

    /**
     * Wraps the dragged tile so onDrag can tell its own drags apart from other local states.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every event except ACTION_DROP falls through to return true, which also accepts
        // ACTION_DRAG_STARTED; without that the tile would not receive the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // A drop from a drag that did not start here is refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uris between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // The decoded drawables are exchanged directly, so no image is loaded again.
                // Dropping a tile on itself swaps it with itself and changes nothing.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are exchanged together with the drawables so each tile still sends the URI
                // it shows when tapped.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Indexes come from the tiles, not the URIs: dragging ivImg1 onto ivImg3 swaps
                // entries 0 and 2.
                Collections.swap(image_uris, slotIndex(v), slotIndex(Oldview));


                break;
        }

        return true;
    }

}
