/*
 * Displays five photos from ImagePickerActivity.mSelectedImages as a collage. onCreateView
 * inflates the layout, bindView wires each of the five TouchImageView slots for tap, long-press
 * drag and drop, and setImages loads the first five list entries and tags each slot with its Uri.
 * A tap stores the slot name and Uri in CollageEditingActivity's static fields and opens
 * ImageEditActivity; onActivityResult reads those fields back and writes the edited Uri into the
 * list, the slot and its tag. A drop swaps drawable, tag and list entry between the two slots, and
 * the public setters restyle all five slots at once.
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
 * Serves as the click and drag listener for all five slots; slot n (1 to 5) is tied to list index
 * n-1 by setImages, onActivityResult and slotIndex alike.
 */
public class Collage_5_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_5_4";
    /**
     * Request code given to startActivityForResult in onClick and matched in onActivityResult;
     * results under any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
    /**
     * Static, so every Collage_5_4 instance shares it; bindView points it at the picker's list,
     * after which edits and drag swaps here change that list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_5_4, container, false);


        // bindView must run before setImages, because setImages writes into the slot fields that
        // bindView looks up.
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Only the reference is copied: image_uris.set and Collections.swap below also change
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener that starts a drag, while this fragment
        // handles both a tap on it and a drop onto it.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and slots are not
        // clipped to their outline.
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

        // The cast requires the container's layout params to be FrameLayout params; any other
        // parent type makes it throw ClassCastException.
        FrameLayout.LayoutParams lParms = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each edge with integer division: marg 9 gives 4 px per edge, so
        // opposite edges add up to 8, not 9.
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
        // Negative input is folded to positive before each slot's setRotation, so -15 and 15 both
        // give 15.
        int absMarg = Math.abs(marg);
        ivImg1.setRotation(absMarg);
        ivImg2.setRotation(absMarg);
        ivImg3.setRotation(absMarg);
        ivImg4.setRotation(absMarg);
        ivImg5.setRotation(absMarg);
    }

    public void setCorners(int marg) {
        // The radius is a quarter of the input, rounded toward zero: 10 gives 2, and 3 gives 0.
        int absMarg = marg / 4;
        ivImg1.setCORNER_RADIUS(absMarg);
        ivImg2.setCORNER_RADIUS(absMarg);
        ivImg3.setCORNER_RADIUS(absMarg);
        ivImg4.setCORNER_RADIUS(absMarg);
        ivImg5.setCORNER_RADIUS(absMarg);
    }

    private void setImages() {
        // Needs at least five entries in image_uris, else get throws IndexOutOfBoundsException.
        // Each Uri's string form is used as a file path; Picasso scales to 700x700, showing ic_add
        // while loading and no_image on failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        // The tag holds each slot's current Uri, which onClick hands to the editor and onDrag
        // swaps on a drop.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));


    }

    @Override
    public void onClick(View view) {
        // Only the five slot ids are handled; any other view id falls through without effect.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // Both static fields must be set before the editor starts, because
                // onActivityResult reads SelectedImg back to choose which slot to update.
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
     * Same Picasso request as setImages, applied to one slot when an edited image comes back.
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
        // Cancelled or failed results leave every slot and list entry as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI: {
                    // Acts only when isChanged is true; the flag is cleared afterwards, so a later
                    // result without a new change is ignored.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // List entry, drawable and tag are updated together so later taps and
                            // drags see the edited Uri; clearing SelectedImg stops a later result
                            // from matching this slot again.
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
                        // Cleared even when SelectedImg matched no slot, so the change is not
                        // carried into the next result.
                        CollageEditingActivity.isChanged = false;
                    }

                }
                break;

            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every event except a refused drop; returning true on
        // ACTION_DRAG_STARTED is what lets the view receive the later drag events.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The local state is a PassObject only when the drag began in this class's
                // long-click listener; other drags, including ones from Collage_5_5, whose
                // PassObject is a different class, are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap image and tag between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // v is the drop target and Oldview the slot the drag started from; dropping a slot
                // onto itself swaps it with itself and changes nothing.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable tempImg = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(tempImg);
                // The drawables, tags and image_uris entries are swapped together, so after a
                // drag the list index still matches what the slot shows.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(tempUri);
                // Both views must be slots of this fragment, since slotIndex gives -1 otherwise
                // and Collections.swap would throw. Example: dragging slot 2 onto slot 5 swaps
                // indices 1 and 4.
                Collections.swap(image_uris, slotIndex(Oldview), slotIndex(v));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;

        }

        return true;
    }

    /**
     * Matches by object identity against the fields set in bindView, so a view with the same id
     * from another inflated layout gives -1.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        if (v == ivImg5) return 4;
        return -1;
    }

    /**
     * Starts a drag with empty clip data; the dragged view travels only as the PassObject local
     * state that onDrag reads on the drop.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Returning true consumes the long press, so the slot's click listener does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can check the drag's origin with instanceof and find the
     * source slot.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
