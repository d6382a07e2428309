/*
 * Shows a five-photo collage built from ImagePickerActivity.mSelectedImages. onCreateView inflates
 * the layout, then bindView finds the five TouchImageView slots and registers this fragment for
 * taps and drops plus a long-press drag starter, and setImages loads list entries 0 to 4 into the
 * slots and stores each Uri as the slot's tag. Tapping a slot records it in
 * CollageEditingActivity's static SelectedImg and selectedUri and opens ImageEditActivity, and
 * onActivityResult uses those same fields to put the returned Uri into the list, the slot and its
 * tag. Dropping one slot onto another swaps their drawables, tags and list entries, and the public
 * setters change the background, margins, rotation and corners of all slots.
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

/**
 * Handles clicks and drags for all five slots itself; slot n (1 to 5) matches list index n-1 in
 * setImages, onActivityResult and slotIndex.
 */
public class Collage_5_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_5_5";
    /**
     * Request code for the editor launched in onClick; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
     /**
      * Static and therefore shared by every Collage_5_5 instance; once bindView reassigns it,
      * changes made here land in the picker's own list.
      */
     public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_5_5, container, false);


        // Order matters: bindView must have found the slot views before setImages loads images
        // into them.
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Assigns the same list object, not a copy, so set and swap below also change
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // A separate drag-starting long-click listener per slot, with this fragment receiving taps
        // and drops for it.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline is available only from API 21; on older devices the slots stay
        // unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }
    }

    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int marg) {

        // This cast only succeeds when the container sits in a FrameLayout; other layout params
        // throw ClassCastException.
        FrameLayout.LayoutParams lParms = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Each edge gets half the value, rounded down: marg 7 gives 3 px per edge, 6 px across
        // opposite edges.
        lParms.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(lParms);
    }

    public void setInnerMargin(int marg) {
        ivImg1.setInnerMargin(marg);
        ivImg2.setInnerMargin(marg);
        ivImg3.setInnerMargin(marg);
        ivImg4.setInnerMargin(marg);
        ivImg5.setInnerMargin(marg);
    }

    public void setRotation(int marg) {
        // Math.abs maps a negative input to the same rotation as its positive: -20 and 20 both
        // give 20.
        int absMarg = Math.abs(marg);
        ivImg1.setRotation(absMarg);
        ivImg2.setRotation(absMarg);
        ivImg3.setRotation(absMarg);
        ivImg4.setRotation(absMarg);
        ivImg5.setRotation(absMarg);
    }

    public void setCorners(int marg) {
        // Integer division by four: 12 gives a radius of 3, and any input from -3 to 3 gives 0.
        int absMarg = marg / 4;
        ivImg1.setCORNER_RADIUS(absMarg);
        ivImg2.setCORNER_RADIUS(absMarg);
        ivImg3.setCORNER_RADIUS(absMarg);
        ivImg4.setCORNER_RADIUS(absMarg);
        ivImg5.setCORNER_RADIUS(absMarg);
    }

    private void setImages() {
        // Requires image_uris to hold five or more entries, otherwise get throws
        // IndexOutOfBoundsException. The Uri text is treated as a file path, resized to 700x700,
        // with ic_add shown while loading and no_image on error.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        // Tags keep the Uri now shown in each slot; onClick passes it to the editor and onDrag
        // swaps it.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));


    }

    @Override
    public void onClick(View view) {
        // Views other than the five slots match no case and are ignored.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // These statics are set before launching the editor because onActivityResult later
                // reads SelectedImg to know which slot was tapped.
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
     * The same Picasso request as setImages, used for the one slot whose image came back edited.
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
        // Anything other than RESULT_OK leaves all slots unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI: {
                    // Nothing happens unless isChanged is true, and it is reset afterwards so a
                    // following unchanged result does nothing.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list entry, drawable and tag change together so later taps and
                            // drags use the new Uri; emptying SelectedImg keeps the next result
                            // from hitting this slot again.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even if no slot name matched, so the change is not carried into
                        // the next result.
                        CollageEditingActivity.isChanged = false;
                    }

                }
                break;

            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every event returns true except a refused drop; returning true on ACTION_DRAG_STARTED is
        // needed for the view to get the events that follow.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Only drags begun by this class's long-click listener carry this PassObject type;
                // drags from Collage_5_4, with its own PassObject class, are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap image and tag between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // Oldview is the slot where the drag began and v the slot dropped on; dropping a
                // slot on itself leaves everything as it was.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable tempImg = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(tempImg);
                // The drawables, tags and image_uris entries are swapped, so its indices keep
                // matching the slots after a drop.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(tempUri);
                // Both views must map to slots, since -1 from slotIndex makes Collections.swap
                // throw. Example: dropping slot 1 onto slot 3 swaps indices 2 and 0.
                Collections.swap(image_uris, slotIndex(v), slotIndex(Oldview));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;

        }

        return true;
    }

    private int slotIndex(View v) {
        // Matches by view id rather than identity, so any view carrying one of these five ids maps
        // to that slot index; every other id gives -1.
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
        }
        return -1;
    }

    /**
     * Begins a drag with empty clip data; the source slot is passed only through the PassObject
     * local state that onDrag reads.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Returning true consumes the long press, so the slot's tap handler does not also
            // launch the editor.
            return true;
        }
    }

    /**
     * Holds the dragged view so onDrag can check with instanceof where the drag came from and find
     * the source slot.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
