/*
 * Shows a six-slot photo collage whose pictures come from the image picker's selection, and lets
 * the user edit any slot or swap two slots. onCreateView inflates the layout, bindView wires the
 * six views and takes the shared URI list, then setImages fills each slot. Each slot's view tag
 * holds its current Uri, and image_uris is kept in step with those tags. Tapping a slot passes its
 * name and Uri through static fields of CollageEditingActivity to the edit screen, and
 * onActivityResult reads them back. A long press starts a drag, and dropping it on another slot
 * swaps the two pictures.
 */
package com.sysatia.photocollage.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

/**
 * One instance handles clicks and drops for all six slots, telling them apart by view id or by
 * view identity.
 */
public class Collage_6_12 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code for the edit screen; onActivityResult only acts on results carrying this code.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_6_12";


    /**
     * Static, so it is shared by every instance of this fragment; bindView makes it point at the
     * picker's list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private View rootview;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_6_12, container, false);
        // bindView must run before setImages, which writes into the ivImg fields and reads
        // image_uris that bindView assigns.
        bindView();
        setImages();
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // This assigns a reference, not a copy, so later set() calls in the swap and result paths
        // also change ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Long press starts a drag, click opens the editor, and the drag listener lets this slot
        // accept drops; the other five slots are wired the same way.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the drawing to
        // the view's outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg4.setClipToOutline(true);

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg5.setClipToOutline(true);

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            ivImg6.setClipToOutline(true);

    }


    /**
     * m is a drawable resource id shown in the background view; color fills the view behind that
     * drawable.
     */
    public void setIvBackground(int m, int color) {
        ivBackground.setImageResource(m);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int margin) {
        // The cast assumes the container's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The margin is split in half on every side, so 20 gives 10 px on each of the four edges
        // and an odd value such as 15 gives 7 after integer division.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        // The same value is passed unchanged to every slot; TouchImageView decides how it is
        // applied.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
    }

    public void setRotation(int marg) {
        // Math.abs makes -30 and 30 both rotate each slot 30 degrees clockwise, so a negative
        // input can never rotate counter-clockwise.
        int rot = Math.abs(marg);

        ivImg1.setRotation(rot);
        ivImg2.setRotation(rot);
        ivImg3.setRotation(rot);
        ivImg4.setRotation(rot);
        ivImg5.setRotation(rot);
        ivImg6.setRotation(rot);
    }

    public void setCorners(int radious) {
        // Only a quarter of the input is used, with integer division, so 50 gives a radius of 12
        // on every slot.
        int radious1 = radious / 4;
        ivImg1.setCORNER_RADIUS(radious1);
        ivImg2.setCORNER_RADIUS(radious1);
        ivImg3.setCORNER_RADIUS(radious1);
        ivImg4.setCORNER_RADIUS(radious1);
        ivImg5.setCORNER_RADIUS(radious1);
        ivImg6.setCORNER_RADIUS(radious1);
    }


    /**
     * Needs at least six entries in image_uris; with fewer, get(5) or an earlier get throws
     * IndexOutOfBoundsException. Each Uri's string is used as a file path, and every image is
     * resized to 700 by 700 whatever its aspect ratio.
     */
    private void setImages() {

        int layout1 = 700;
        int layout5 = 700;
        Picasso.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .resize(layout1, layout5)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);


        // These tags are the per-slot record of the current Uri that onClick, onDrag and
        // onActivityResult read and rewrite.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The static slot name and Uri are read by the edit screen and again in
                // onActivityResult to decide which slot to update. The fragment's own
                // startActivityForResult is used so the result comes back to this fragment.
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
        }
    }

    /**
     * Loads a single image with the same file-path handling, 700 by 700 size, placeholder and
     * error drawables that setImages uses.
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
        // A cancelled result changes nothing, and neither does an OK result unless the edit screen
        // set isChanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The stored slot name selects the list index and view. Clearing it
                        // afterwards means a later result with no new tap matches no slot.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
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

                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when no slot name matched, so a stale change flag cannot be
                        // applied to a later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dropEvent) {

        switch (dropEvent.getAction()) {
            case DragEvent.ACTION_DROP: {
                // Returning false reports the drop as not consumed, so a drag from elsewhere
                // leaves both slots untouched.
                if (!(dropEvent.getLocalState() instanceof PassObject))
                    return false;
                // This view is the slot being dropped on. The cast holds because this listener is
                // only registered on the six TouchImageViews.
                ImageView view1 = (ImageView) view;

                // The drag's local state is the PassObject created in dragTouchListener; a drop
                // from any other drag source was ignored above. view2 is the slot the drag
                // started from.
                ImageView view2 =
                        (ImageView) ((PassObject) dropEvent.getLocalState()).view;

                // Swap drawables and URI tags between the dragged and the target view
                Drawable temp = view2.getDrawable();
                // Dropping a slot onto itself makes view1 and view2 the same view, so the swap
                // changes nothing.
                view2.setImageDrawable(view1.getDrawable());
                view1.setImageDrawable(temp);
                // The tags move and image_uris is updated to match, so the list and the tags
                // stay in step after a swap.
                Uri url1 = (Uri) view1.getTag();
                view1.setTag(view2.getTag());
                view2.setTag(url1);
                // For example, dragging slot 1 onto slot 4 makes view1 ivImg4, so index 3 gets
                // slot 1's old Uri and index 0 gets slot 4's old Uri.
                image_uris.set(slotIndex(view1), (Uri) view1.getTag());
                image_uris.set(slotIndex(view2), (Uri) view2.getTag());

                break;
            }

            // These events need no visual response, but they still fall through to the final
            // return true.
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        // Returning true, in particular for ACTION_DRAG_STARTED, tells the framework this view
        // wants the drag's later events; without it no drop would arrive.
        return true;
    }


    /**
     * Each slot gets its own instance, and the view that was long-pressed becomes the drag source.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean
        onLongClick(View view) {

            // The clip data is empty because the source view travels as the drag's local state,
            // which only views in this app can read.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // Flags 0 means a drag local to this app; the PassObject is what onDrag checks for and
            // unwraps.
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);

            // Returning true consumes the long press, so the slot's click handler does not also
            // open the editor.
            return true;
        }
    }


    /**
     * Matches by view identity; any view that is not one of the first five slots falls through to
     * index 5.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        if (v == ivImg4) return 3;
        if (v == ivImg5) return 4;
        return 5;
    }


    /**
     * Wraps the drag source view so onDrag can recognise drags started by dragTouchListener with
     * an instanceof check.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }

    }
}
