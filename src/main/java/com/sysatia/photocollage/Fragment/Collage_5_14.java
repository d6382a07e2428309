/*
 * Lays out five chosen photos as collage tiles; a tap sends one tile to an editing screen, and a
 * long-press drag onto another tile swaps the two. onCreateView inflates the layout, bindView
 * connects every TouchImageView to this fragment's click and drop handlers, and setImages loads
 * the first five Uris of the shared list into the tiles with each Uri kept as the tile's tag. The
 * tapped slot and its Uri travel through static fields of CollageEditingActivity, which
 * onActivityResult reads back to swap in the edited image. Public setters let the host change
 * background, margins, rotation and corner radius.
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
 * The fragment itself handles clicks and drops for all five tiles; each tile's own long-click
 * listener begins the drag.
 */
public class Collage_5_14 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_5_14.class.getSimpleName();
    /**
     * Request code used by onClick and checked in onActivityResult, which acts only on results
     * with this code.
     */
    public static final int SELECT_URI = 20;

    /**
     * Shared by every instance because it is static. Position i pairs with ivImg(i+1), a pairing
     * that edits and drag swaps both keep.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
    private View rootview;
    Uri u1, u2;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_5_14, container, false);

        // setImages relies on the tile fields and the list set here, so bindView has to run first.
        bindView();
        setImages();

        return rootview;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void bindView() {
        // Points at the picker's own list object, not a copy, so later set and swap calls change
        // that list for every other reader too.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // A long click begins a drag from this tile; taps and drops come back to this fragment.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline was added in API 21, so the call is skipped below that level.
        if (Build.VERSION.SDK_INT >= 21)
        {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            ivImg5.setClipToOutline(true);
        }

    }
    /**
     * setBackgroundColor takes a packed color value, which colorId must be; the image resource is
     * drawn on top of it.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The parent of the container must be a FrameLayout, or the cast throws
        // ClassCastException. Each side gets margin / 2 in integer math: margin 7 gives 3 on all
        // four edges.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        // Every tile gets the same value; TouchImageView decides how it is applied.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Math.abs drops the sign, so -20 and 20 both rotate each tile 20 degrees clockwise about
        // the tile's own pivot.
        int marg=Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four: an input of 12 gives radius 3, and inputs 0 to 3 give 0.
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {

        // At least five entries are needed, or get throws IndexOutOfBoundsException. The Uri text
        // becomes a File path, so only path-like strings load. Picasso decodes at 700 by 700 off
        // the main thread, showing ic_add while loading and no_image if loading fails.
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

        // Tags record the Uri shown by each tile; onClick sends it to the editor, and onDrag moves
        // it with the picture.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    /**
     * The long press is consumed by returning true, so no click follows it.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Empty clip data: the dragged view is carried as local state in a PassObject, which
            // onDrag tests for and which only views in this same activity can see.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject myObject=new PassObject(v);
            v.startDrag(data, shadowBuilder, myObject, 0);
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        // Each branch stores the slot name and the tile's tag Uri in static CollageEditingActivity
        // fields before starting ImageEditActivity; onActivityResult depends on those fields to
        // find the slot.
        switch (view.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_14.SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_14.SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_14.SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_14.SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_14.SELECT_URI);
                break;
        }
    }

    /**
     * Repeats the setImages load settings for a single tile.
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
        // Anything but RESULT_OK with this request code and a set isChanged flag leaves the tiles
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // img1 through img5 select list index 0 through 4 and the matching tile.
                        // SelectedImg is reset so a later result cannot be applied to this slot
                        // again.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // This loads the edited image through the resized Picasso path.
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
                        }
                        // Reset even when no slot name matched, so an old flag cannot cause a
                        // later replacement.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DROP:
                if (!(dragEvent.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and tags between the drop target and the dragged view
                ImageView view1 = (ImageView) view;
                // Other local state was ignored above, so the drag came from dragTouchListener.
                // Dropping a tile on itself leaves it unchanged.
                ImageView Oldview=(ImageView)(((PassObject)dragEvent.getLocalState()).view);

                    // Only the images change places; both views keep their layout positions.
                    Drawable transitionDrawable=Oldview.getDrawable();
                    Oldview.setImageDrawable(view1.getDrawable());
                    view1.setImageDrawable(transitionDrawable);

                // Tags are swapped with the drawables so each Uri stays with its picture, and so
                // are the image_uris entries.
                Uri olduri=(Uri)view.getTag();
                view.setTag(Oldview.getTag());
                Oldview.setTag(olduri);
                // Example: ivImg2 (tag B, index 1) dropped on ivImg5 (tag E, index 4). After the
                // tag swap ivImg5 holds B and ivImg2 holds E, indexOf gives 1 and 4, and the list
                // becomes A, E, C, D, B, matching the tiles again.
                Collections.swap(image_uris, image_uris.indexOf(view.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;

            default:
                break;
        }
        // True for every action, including ACTION_DRAG_STARTED, so each tile keeps getting this
        // drag's events and can receive ACTION_DROP.
        return true;
    }

    /**
     * Holds the dragged view so onDrag can recognise drags begun by dragTouchListener.
     */
    class PassObject {
        View view;
        PassObject(View v){
            view=v;
        }
    }
}
