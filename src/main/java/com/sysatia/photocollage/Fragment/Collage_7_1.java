/*
 * Shows seven picked photos in a fixed collage layout and lets the user edit, restyle and
 * rearrange them. Picked Uris come from the shared list that the image picker filled. Each Uri is
 * loaded into one of seven TouchImageView slots and is also stored as that slot's tag, so slot N
 * pairs with list index N-1. A tap stores the slot and its Uri in static fields of
 * CollageEditingActivity and opens ImageEditActivity, and onActivityResult reads those same fields
 * back to reload the slot. A long press starts a drag, and a drop on another slot swaps drawable,
 * tag and list entry.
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

public class Collage_7_1 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult; results with any other code are ignored there.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = Collage_7_1.class.getSimpleName();
    /**
     * Static, so it outlives this fragment instance; after bindView it is the same list object as
     * ImagePickerActivity.mSelectedImages, so set and swap here change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * setOuterMargin casts this container's layout params to FrameLayout.LayoutParams, so its
     * parent must be a FrameLayout.
     */
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * Seven slots, paired by position with image_uris entries 0 to 6; each keeps its current Uri
     * as its view tag.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7;
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_7_1, container, false);

        // Views must be bound first, because setImages loads into them and sets their tags.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Looks up every view and wires each of the seven slots the same way: a long press starts a
     * drag, a tap opens the editor, and the slot accepts drops.
     */
    private void bindView() {
        // This assigns a reference and makes no copy, so later writes through image_uris reach the
        // picker's list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping.
        if (Build.VERSION.SDK_INT >= 21) ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg4.setClipToOutline(true);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg5.setClipToOutline(true);

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg6.setClipToOutline(true);

        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) ivImg7.setClipToOutline(true);
    }

    /**
     * Sets both a resource image and a background colour on the backdrop view; the colour is drawn
     * behind the image.
     */
    public void setIvBackground(int res, int color) {
        ivBackground.setImageResource(res);
        ivBackground.setBackgroundColor(color);
    }

    /**
     * Each side gets half of marg by integer division, e.g. 20 gives 10 on all four sides and 5
     * gives 2. setLayoutParams is called again so the changed margins are applied.
     */
    public void setOuterMargin(int marg) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Passes the same value unchanged to every slot; how the margin is drawn is up to
     * TouchImageView.
     */
    public void setInnerMargin(int marg) {

        ivImg1.setInnerMargin(marg);
        ivImg2.setInnerMargin(marg);
        ivImg3.setInnerMargin(marg);
        ivImg4.setInnerMargin(marg);
        ivImg5.setInnerMargin(marg);
        ivImg6.setInnerMargin(marg);
        ivImg7.setInnerMargin(marg);
    }

    /**
     * Negative input is made positive first, so -15 and 15 both give every slot an angle of 15;
     * all seven share one angle.
     */
    public void setRotation(int marg) {
        marg = Math.abs(marg);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
    }

    /**
     * The value is divided by four with integer division before use, e.g. 30 becomes a radius of 7
     * and inputs 0 to 3 give 0.
     */
    public void setCorners(int marg) {
        marg = marg / 4;
        ivImg1.setCORNER_RADIUS(marg);
        ivImg2.setCORNER_RADIUS(marg);
        ivImg3.setCORNER_RADIUS(marg);
        ivImg4.setCORNER_RADIUS(marg);
        ivImg5.setCORNER_RADIUS(marg);
        ivImg6.setCORNER_RADIUS(marg);
        ivImg7.setCORNER_RADIUS(marg);
    }

    /**
     * Needs at least seven Uris in image_uris, since get(6) throws IndexOutOfBoundsException on a
     * shorter list. Each Uri's string form is used as a file path, decoded at 700x700, with ic_add
     * shown while loading and no_image if the file cannot be read.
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
        // The tags hold each slot's Uri for onClick and onDrag. They are set without waiting for
        // the asynchronous Picasso loads to finish.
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
        // Stores which slot was tapped ("img1" to "img7") and its Uri in static fields before
        // launching the editor, because onActivityResult reads those fields back instead of the
        // returned Intent. A view id outside the seven does nothing.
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
     * Uses the same load settings as setImages and reloads one slot after editing.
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
        // Runs for every result delivered to this fragment, and only SELECT_URI results go on to
        // change a slot.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit, another request code or a result with isChanged false leaves every
        // slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg "imgN" selects list index N-1 and slot N, e.g. "img3" writes
                        // index 2 and reloads ivImg3. The list entry, the shown image and the tag
                        // are all updated so the three stay in step.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // The edited Uri is loaded through Picasso at 700x700.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing SelectedImg means a repeated result without a new tap
                            // matches no branch.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whether or not a branch matched, so the next result is applied
                        // only if the editor sets the flag again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action other than ACTION_DROP returns true, which keeps each slot listening after
        // ACTION_DRAG_STARTED so it can receive the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and tags between the dragged view and the drop target
                ImageView view = (ImageView) v;

                // The local state is the PassObject built in onLongClick; another drag source was
                // ignored above.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // Held in a local because the next line replaces the source's drawable.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are swapped through a temporary in the same way, so each slot keeps the Uri
                // of the picture it now shows. Dropping slot 1 on slot 4 swaps list indices 0 and
                // 3. A slot dropped on itself swaps an index with itself and nothing visible
                // changes.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // The list entries are swapped too, so later edits and recreation follow the new order.
                Collections.swap(image_uris, slotIndex(Oldview), slotIndex(v));
                break;
        }

        return true;
    }

    /**
     * Maps a slot view to its list index by identity, from 0 for ivImg1 through 6 for ivImg7, and
     * returns -1 for any other view.
     */
    private int slotIndex(View v) {
        View[] slots = {ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) return i;
        }
        return -1;
    }

    /**
     * Carried as the drag's local state so onDrag can reach the source view. Local state is only
     * available to drag listeners in the same activity that started the drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * Starts the drag that onDrag completes on the target slot.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip holds empty plain text, because the drop handler uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Returning true consumes the long press.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }


    }
}
