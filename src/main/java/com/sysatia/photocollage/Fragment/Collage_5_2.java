/*
 * Shows five picked photos as a collage and lets the user restyle, re-edit and rearrange them.
 * bindView takes the picker's shared URI list and wires every TouchImageView for click, long-press
 * and drop, and setImages then loads the first five URIs into the slots and tags each slot with
 * its URI. A click passes the slot's name and URI to ImageEditActivity through static fields on
 * CollageEditingActivity, and onActivityResult reads those fields back to replace that slot's
 * picture. A long-press starts a drag whose drop swaps pictures, tags and list entries between two
 * slots, keeping tags and list in step.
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
 * Acts as the click and drag listener for all five slots itself, so one onClick and one onDrag
 * serve every slot.
 */
public class Collage_5_2 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_5_2";

    Uri u1, u2;

    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    private View rootview;
    /**
     * bindView points this at the same list object as ImagePickerActivity.mSelectedImages, so the
     * set and swap calls below also change the picker's list. Being static, it is shared by every
     * instance of this class.
     */
    public static ArrayList<Uri> image_uris = new ArrayList();;
    /**
     * Request code for the edit screen; onActivityResult acts only on results that carry it.
     */
    public static final int SELECT_URI=20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold fl_Container_Fragment as a LinearLayout and the five iv_Image slots
        // as TouchImageViews, since bindView casts them.
        rootview = inflater.inflate(R.layout.fragment_collage_5_2, container, false);
        // bindView must run first, because setImages reads image_uris and the slot fields it
        // assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // The list needs at least five entries, or setImages throws IndexOutOfBoundsException at
        // get(4).
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout)rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView)rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView)rootview.findViewById(R.id.iv_Image1);
        // Each slot gets all three listeners, so any slot can be the source of a drag, the target
        // of a drop, or open the editor.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping to the outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView)rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView)rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView)rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView)rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
    }
    /**
     * colorId goes to setBackgroundColor, so it must be a packed color value rather than a
     * resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * Splits the margin across all four sides with integer division: 20 gives 10 each, 15 gives 7.
     * The cast throws ClassCastException unless the container's parent uses FrameLayout params.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams)fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin/2, margin/2, margin/2, margin/2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    public void setInnerMargin(int margin) {

        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
    }
    public void setRotation(int rotation) {
        // Uses the absolute value, so -15 and 15 both give every slot a rotation of 15.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
    }
    public void setCorners(int radious) {
        // A quarter of the input, rounded down: 40 gives a radius of 10, and anything below 4
        // gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Each URI's string form is used as a file path, scaled to 700 by 700, with ic_add shown
        // while loading and no_image if loading fails. Picasso loads asynchronously, so the tags
        // below are set before the pictures appear.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);

        // The tag is each slot's record of which URI it shows; onClick reads it, and
        // onActivityResult and onDrag rewrite it.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot name and its URI go through static fields of CollageEditingActivity,
                // not the Intent, and onActivityResult reads them back from there.
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri) ivImg1.getTag();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code SELECT_URI.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri= (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri= (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri= (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }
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
        // A slot changes only when the editor returns RESULT_OK for SELECT_URI and isChanged is
        // set; selectedUri then supplies the new picture.
        if (resultCode == Activity.RESULT_OK) {
        switch (requestCode) {
            case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // These strings must match the ones set in onClick exactly, or no slot is
                        // updated.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The drag swaps move image_uris entries with the tags, so the fixed slot
                            // index still names the entry of the image shown.
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name stops a later result from being applied to this
                            // slot again.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when no slot name matched, so each later edit must set it
                        // again.
                        CollageEditingActivity.isChanged = false;
                    }
                break;
        }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                // A drag not started by dragTouchListener carries no PassObject and is refused
                // here with nothing swapped.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                final ImageView view = (ImageView) v;
                // Oldview is the slot the drag began on and v the slot it was dropped on; dropping
                // a slot on itself makes them the same view, and every swap below then changes
                // nothing.
                final ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // Swapping the drawables moves the already loaded pictures without another Picasso
                // request.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                Uri image_uri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(image_uri);
                // Finds list positions by the new tags and swaps them. For list [A,B,C,D,E],
                // dragging slot 1 (A) onto slot 3 (C) makes the tags C and A; indexOf returns 0
                // and 2, and the list becomes [C,B,A,D,E], matching slots 1 and 3.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // do nothing
                break;
            default:
                break;
        }
        // Returning true for every other event, ACTION_DRAG_STARTED included, keeps the slot
        // receiving this drag's events so it can accept the drop.
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the source view travels only as local state inside a
            // PassObject, which onDrag checks for.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }

    /**
     * Carries the dragged slot from onLongClick to onDrag as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v){
            view = v;
        }
    }
}
