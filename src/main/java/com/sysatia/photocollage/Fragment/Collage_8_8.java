/*
 * Shows an eight-slot photo collage and lets the user edit, reorder and restyle the slots.
 * bindView must run before setImages and before any public setter, because every view field stays
 * null until it runs. bindView takes the shared list of picked images, finds the views and wires
 * up each slot. setImages then loads entries 0 to 7 into the slots with Picasso and tags each view
 * with its Uri. A tap stores the slot's name and Uri in static fields of CollageEditingActivity
 * and opens ImageEditActivity, and onActivityResult reads those statics back to update that slot.
 * A long press starts a drag, and dropping on another slot swaps the images, tags and list entries
 * of the two slots.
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

public class Collage_8_8 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_8_8";
    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult ignores results
     * that carry any other code.
     */
    public final static int SELECT_URI = 20;

    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7, ivImg8;
    /**
     * Static, so every instance of this fragment shares it. bindView points it at the picker's own
     * list object, so set and swap calls made here also change
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private View rootview;
    Uri u1, u2;
    /**
     * Its layout params are cast to FrameLayout.LayoutParams in setOuterMargin, so this
     * container's parent must be a FrameLayout or that cast throws.
     */
    LinearLayout fl_Container_Fragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself. bindView runs first so that setImages finds the slot fields already
        // assigned.
        rootview = inflater.inflate(R.layout.fragment_collage_8_8, container, false);
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives each of the eight slots the same wiring: a long click starts a drag, a click opens the
     * editor, and a drag listener receives drops from other slots.
     */
    private void bindView() {
        // Copies the reference, not the contents, so this fragment and the picker edit one list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // A fresh listener per slot is harmless because dragTouchListener keeps no state and reads
        // the pressed view from its argument.
        ivImg1.setOnLongClickListener(new dragTouchListener());

        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // Clips the drawn content to the view's outline; the method exists only from API level 21,
        // so older versions skip it.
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


        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());

        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= 21)
            ivImg6.setClipToOutline(true);


        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());

        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= 21)
            ivImg7.setClipToOutline(true);


        ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());

        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= 21)
            ivImg8.setClipToOutline(true);
    }


    /**
     * The image resource is drawn over the background fill. colorId goes to setBackgroundColor, so
     * it must be an ARGB color value, not a color resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * Splits the margin in half on every side with integer division, so 20 gives 10 px per side
     * and 5 gives 2. This can only be called after onCreateView, since fl_Container_Fragment is
     * null before that.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Passes the same value unchanged to all eight slots; TouchImageView decides how the margin is
     * drawn.
     */
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
        ivImg8.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // The absolute value makes -15 and 15 both pass 15, so negative input never reaches the
        // slots.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
        ivImg8.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by 4 scales the input down, so 30 becomes 7 and any value from 0 to 3
        // gives a radius of 0.
        radious = (int) (radious / 4);
        ivImg1.setCORNER_RADIUS(radious);
        ivImg2.setCORNER_RADIUS(radious);
        ivImg3.setCORNER_RADIUS(radious);
        ivImg4.setCORNER_RADIUS(radious);
        ivImg5.setCORNER_RADIUS(radious);
        ivImg6.setCORNER_RADIUS(radious);
        ivImg7.setCORNER_RADIUS(radious);
        ivImg8.setCORNER_RADIUS(radious);
    }


    /**
     * Needs at least eight entries in image_uris, since get(7) throws otherwise. The Uri's string
     * form is used as a file path, so entries are expected to hold plain paths. Placeholder ic_add
     * shows while each load runs, and no_image replaces it if the load fails.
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

        Picasso.with(getActivity())
                .load(new File(image_uris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg8);

        // Each tag holds the Uri the slot shows. onClick reads it for the editor, and onDrag swaps
        // it so it keeps following the image.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));
    }


    /**
     * Sets the static slot name and Uri before launching the editor, because onActivityResult uses
     * SelectedImg to find which slot to update. Clicks on any view other than the eight slots do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Called on the fragment, not the activity, so the result comes back to this
                // fragment's onActivityResult with SELECT_URI.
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
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same Picasso settings as setImages, so a replaced image is sized and falls back
     * exactly like the first load.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    /**
     * Acts only when the result is RESULT_OK, the code is SELECT_URI and
     * CollageEditingActivity.isChanged is true. A cancelled edit leaves SelectedImg and
     * selectedUri as onClick set them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // Each branch updates three places together: the list entry, the displayed
                        // image and the tag. SelectedImg is then cleared so a second result cannot
                        // match the same slot. The list index is the slot number; drag swaps move
                        // the list entries with the slots.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // For example, tapping the third slot sets "img3"; after a changed
                            // edit, index 2 and ivImg3 both get the new selectedUri.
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
                        }else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if (CollageEditingActivity.SelectedImg.equals("img8")) {
                            image_uris.set(7, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg8);
                            ivImg8.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared even when SelectedImg matched no slot, so a later result with no
                        // new change does not apply the same Uri again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }
        }
    }

    /**
     * Returning true consumes the long press, so releasing the finger does not also fire onClick
     * and open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip carries empty text because the dragged view travels as local state instead.
            ClipData data = ClipData.newPlainText("", "");
            // The drag shadow is drawn from the pressed view itself, so the user sees the slot's
            // current image move.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // Local state exists only inside this app's process, so a drop from outside the app
            // has none. onDrag then ignores that drop.
            view.startDrag(data, myShadow, new PassObject(view), 0);
            return true;
        }
    }

    // On drop, swap the drawables and uri tags of the dragged view and the target view
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. The other cases still fall through to return true, and a
        // view must return true for ACTION_DRAG_STARTED to receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // The cast holds because this listener is set only on the eight slot views.
                // Dropping a slot on itself swaps a drawable and tag with themselves and leaves
                // the slot unchanged.
                ImageView NewView = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(NewView.getDrawable());
                NewView.setImageDrawable(transitionDrawable);
                // Tags are swapped along with the drawables so each view's Uri keeps matching what
                // it shows. image_uris entries are swapped too.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Runs after the tag swap. For example, slot1 shows A at index 0 and slot2 shows B
                // at index 1; dragging slot1 onto slot2 leaves v tagged A and Oldview tagged B, so
                // swap(0, 1) gives [B, A], which matches the slots. indexOf returns the first
                // match, so both Uris are expected to be in the list.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
            }
            break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Wraps the dragged view as drag local state. onDrag's instanceof check on this type is how it
     * tells a drag started from a slot apart from any other drop.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
