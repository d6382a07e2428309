/*
 * Shows seven photos from the picker's selection in a collage layout, one per TouchImageView slot,
 * and keeps each slot's view tag and its position in the shared uri list matched to the photo it
 * shows. onCreateView inflates the layout, bindView finds the slots and wires their listeners, and
 * setImages loads the first seven uris. Tapping a slot passes the slot name and uri through static
 * fields of CollageEditingActivity to ImageEditActivity, and onActivityResult reads those fields
 * back to replace that slot's photo. A long press starts a drag, and dropping on another slot
 * swaps the two photos. The public setters use views bound in onCreateView, so they only work
 * after it has run.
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

public class Collage_7_2 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code sent with the edit screen launch; onActivityResult only acts on results
     * carrying this code.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_7_2";
    /**
     * Static, so every instance of this fragment shares it; bindView points it at the picker's own
     * list, so the set and swap calls below change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    TouchImageView ivImg6;
    TouchImageView ivImg7;
    private View rootview;
    Uri u1;
    Uri u2;

    /**
     * Carried as the drag's local state, so onDrag can tell a drag started from one of these slots
     * and get back the source view.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop handler reads only the local state;
            // returning true consumes the long press, so the slot's click handler does not also
            // fire.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootview = inflater.inflate(R.layout.fragment_collage_7_2, container, false);
        // bindView must run before setImages, because setImages writes into the slot fields that
        // bindView assigns.
        bindView();
        setImages();
        return this.rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // This assignment copies the reference, not the list, so later edits here show up in
        // ImagePickerActivity.mSelectedImages as well.
        image_uris = ImagePickerActivity.mSelectedImages;
        this.fl_Container_Fragment = (LinearLayout) this.rootview.findViewById(R.id.fl_Container_Fragment);
        this.ivBackground = (ImageView) this.rootview.findViewById(R.id.iv_Background);
        this.ivImg1 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image1);
        this.ivImg1.setOnLongClickListener(new dragTouchListener());
        this.ivImg1.setOnClickListener(this);
        this.ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and their slots are
        // not clipped to an outline.
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg1.setClipToOutline(true);
        }
        this.ivImg2 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image2);
        this.ivImg2.setOnLongClickListener(new dragTouchListener());
        this.ivImg2.setOnClickListener(this);
        this.ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg2.setClipToOutline(true);
        }
        this.ivImg3 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image3);
        this.ivImg3.setOnLongClickListener(new dragTouchListener());
        this.ivImg3.setOnClickListener(this);
        this.ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg3.setClipToOutline(true);
        }
        this.ivImg4 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image4);
        this.ivImg4.setOnLongClickListener(new dragTouchListener());
        this.ivImg4.setOnClickListener(this);
        this.ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg4.setClipToOutline(true);
        }
        this.ivImg5 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image5);
        this.ivImg5.setOnLongClickListener(new dragTouchListener());
        this.ivImg5.setOnClickListener(this);
        this.ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg5.setClipToOutline(true);
        }
        this.ivImg6 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image6);
        this.ivImg6.setOnLongClickListener(new dragTouchListener());
        this.ivImg6.setOnClickListener(this);
        this.ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg6.setClipToOutline(true);
        }
        this.ivImg7 = (TouchImageView) this.rootview.findViewById(R.id.iv_Image7);
        this.ivImg7.setOnLongClickListener(new dragTouchListener());
        this.ivImg7.setOnClickListener(this);
        this.ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.ivImg7.setClipToOutline(true);
        }
    }

    /**
     * Takes a drawable resource id and a color; the color fills the background behind the
     * drawable.
     */
    public void setIvBackground(int drawable, int color) {
        this.ivBackground.setImageResource(drawable);
        this.ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int Margin) {
        // The cast needs the container's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) this.fl_Container_Fragment.getLayoutParams();
        // Each side gets half the value with integer division, so a margin of 15 gives 7 on every
        // side and the gap between the two opposite edges is 14.
        pr1.setMargins(Margin / 2, Margin / 2, Margin / 2, Margin / 2);
        this.fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Passes the same value to all seven slots; what the value does is up to
     * TouchImageView.setInnerMargin.
     */
    public void setInnerMargin(int Margin) {
        this.ivImg1.setInnerMargin(Margin);
        this.ivImg2.setInnerMargin(Margin);
        this.ivImg3.setInnerMargin(Margin);
        this.ivImg4.setInnerMargin(Margin);
        this.ivImg5.setInnerMargin(Margin);
        this.ivImg6.setInnerMargin(Margin);
        this.ivImg7.setInnerMargin(Margin);
    }

    public void setRotation(int Rotation) {
        // The absolute value is used, so -30 and 30 both rotate every slot by 30.
        int marg = Math.abs(Rotation);
        this.ivImg1.setRotation(marg);
        this.ivImg2.setRotation(marg);
        this.ivImg3.setRotation(marg);
        this.ivImg4.setRotation(marg);
        this.ivImg5.setRotation(marg);
        this.ivImg6.setRotation(marg);
        this.ivImg7.setRotation(marg);
    }

    public void setCorners(int Corners) {
        // Integer division by four, so 10 gives a radius of 2 and any value from 0 to 3 gives 0.
        int corner = Corners / 4;
        this.ivImg1.setCORNER_RADIUS(corner);
        this.ivImg2.setCORNER_RADIUS(corner);
        this.ivImg3.setCORNER_RADIUS(corner);
        this.ivImg4.setCORNER_RADIUS(corner);
        this.ivImg5.setCORNER_RADIUS(corner);
        this.ivImg6.setCORNER_RADIUS(corner);
        this.ivImg7.setCORNER_RADIUS(corner);
    }

    // Image uris hold plain file paths, so they are loaded as files.
    private void setImages() {
        // Needs at least seven entries in image_uris; with fewer, get throws
        // IndexOutOfBoundsException. Every slot shows the add icon while loading and the no_image
        // icon if loading fails, and images are resized to 700 by 700.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.ivImg7);
        // The tags are the record of which uri each slot holds; onClick reads them and onDrag
        // swaps them.
        this.ivImg1.setTag(image_uris.get(0));
        this.ivImg2.setTag(image_uris.get(1));
        this.ivImg3.setTag(image_uris.get(2));
        this.ivImg4.setTag(image_uris.get(3));
        this.ivImg5.setTag(image_uris.get(4));
        this.ivImg6.setTag(image_uris.get(5));
        this.ivImg7.setTag(image_uris.get(6));
    }

    @Override
    public void onClick(View v) {
        // Each branch records the slot name and its current uri in static fields before launching
        // the edit screen; onActivityResult uses that same name to pick the slot to update.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) this.ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same pipeline as setImages, so a replaced photo gets the same size, placeholder and
     * error image as the first load.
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
        // -1 is Activity.RESULT_OK; cancelled or failed edits leave every slot as it was.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // Only a result where the edit screen set isChanged replaces a photo;
                    // otherwise the list, views and tags stay unchanged.
                    if (CollageEditingActivity.isChanged) {
                        // The slot name maps to a list index one lower, so img1 updates index 0
                        // and img7 updates index 6; the list entry, the loaded image and the tag
                        // are all updated so onClick and onDrag see the new uri.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg1);
                            this.ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means no later result can apply to this slot
                            // again without a new tap.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg2);
                            this.ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg3);
                            this.ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg4);
                            this.ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg5);
                            this.ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg6);
                            this.ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, this.ivImg7);
                            this.ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset on every changed result, so the next edit must set the flag again
                        // before it has any effect.
                        CollageEditingActivity.isChanged = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // All other drag actions fall through and still return true, so every slot keeps
            // receiving events for the drag, including the drop.
            case DragEvent.ACTION_DROP:
                // A drop whose local state is not a PassObject did not start from these slots, so
                // it is refused and nothing is swapped.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Dropped: swap drawables and uri tags between the dragged view and the target.
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // The drawables are swapped directly, so the dragged photo shows in its new slot
                // right away without reloading.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap each tag holds the other slot's old uri, so looking both up
                // and swapping their list positions keeps the list order in line with the slots.
                // indexOf returns the first match, so when both slots hold the same uri the two
                // indices are equal and the swap does nothing. Dropping a slot on itself also
                // changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }
}
