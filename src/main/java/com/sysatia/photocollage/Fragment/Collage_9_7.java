/*
 * Shows a nine-cell photo collage in which each cell is a TouchImageView filled by Picasso from a
 * shared, ordered list of image URIs, where list index k belongs to the k-th cell. On creation the
 * fragment inflates its layout, wires every cell for click, long press and drag, then loads and
 * tags all nine cells from that list. A tap stores the cell's name and URI in static fields of
 * CollageEditingActivity and opens ImageEditActivity, and the result handler reads those fields
 * back to replace the matching cell. Dragging one cell onto another swaps their images, tags and
 * list entries. Public setters let the host change the background, margins, rotation and corner
 * radius of all cells at once.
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
 * Acts as the click listener and drag listener for every cell, while long presses go to separate
 * dragTouchListener instances.
 */
public class Collage_9_7 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_9_7";

    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult acts on this code
     * only, and only when the result is RESULT_OK.
     */
    public static final int SELECT_URI = 20;

    private View rootview;

    /**
     * Holds one Uri per cell: index 0 feeds ivImg1 and so on up to index 8 for ivImg9. bindView
     * points it at ImagePickerActivity.mSelectedImages, so the set and swap calls below change
     * that same list object. Because the field is static, it is shared by every instance of this
     * fragment.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    /**
     * Each cell's view tag holds the Uri it currently shows, and onClick, onActivityResult and
     * onDrag read and update these tags alongside image_uris.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;

    TouchImageView ivImg5, ivImg6, ivImg7, ivImg8, ivImg9;

    LinearLayout fl_Container_Fragment;

    ImageView ivBackground;
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The cells are looked up from this root in bindView, so every public setter below assumes
        // onCreateView has already run; before that the view fields are null.
        rootview = inflater.inflate(R.layout.fragment_collage_9_7, container, false);
        // bindView must run first, because it assigns image_uris and the cell fields that
        // setImages reads.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Finds the container, the background and the nine cells, and gives every cell the same set of
     * handlers.
     */
    private void bindView() {
        // Shares the picker's list rather than copying it, so edits made here are visible through
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell gets its own long-press listener to start a drag, while this fragment handles
        // both taps and drops.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the version check skips
        // the call.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg6.setClipToOutline(true);
        }
        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg7.setClipToOutline(true);
        }
        ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg8.setClipToOutline(true);
        }
        ivImg9 = (TouchImageView) rootview.findViewById(R.id.iv_Image9);
        ivImg9.setOnLongClickListener(new dragTouchListener());
        ivImg9.setOnClickListener(this);
        ivImg9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg9.setClipToOutline(true);
        }
    }

    /**
     * bgd is a drawable resource id shown as the image, and bg is a color int painted as the
     * view's background behind it.
     */
    public void setIvBackground(int bgd, int bg) {
        ivBackground.setImageResource(bgd);
        ivBackground.setBackgroundColor(bg);
    }

    public void setOuterMargin(int i) {
        // The cast only works if the container's layout params are FrameLayout.LayoutParams, which
        // means its parent must be a FrameLayout; otherwise a ClassCastException is thrown.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The value is halved with integer division and applied to all four sides, so i = 15 gives
        // 7 on each side.
        params.setMargins(i / 2, i / 2, i / 2, i / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Passes the same value unchanged to all nine cells; how it is drawn is up to TouchImageView.
     */
    public void setInnerMargin(int i) {
        ivImg1.setInnerMargin(i);
        ivImg2.setInnerMargin(i);
        ivImg3.setInnerMargin(i);
        ivImg4.setInnerMargin(i);
        ivImg5.setInnerMargin(i);
        ivImg6.setInnerMargin(i);
        ivImg7.setInnerMargin(i);
        ivImg8.setInnerMargin(i);
        ivImg9.setInnerMargin(i);

    }

    public void setRotation(int i) {
        // Negative input is made positive, so -30 and 30 both give every cell a rotation of 30.
        int marg = Math.abs(i);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
        ivImg8.setRotation(marg);
        ivImg9.setRotation(marg);
    }

    public void setCorners(int i) {
        // Integer division by four happens before any cell is updated, so 10 becomes 2 and any
        // value from 0 to 3 becomes 0.
        i = (i / 4);
        ivImg1.setCORNER_RADIUS(i);
        ivImg2.setCORNER_RADIUS(i);
        ivImg3.setCORNER_RADIUS(i);
        ivImg4.setCORNER_RADIUS(i);
        ivImg5.setCORNER_RADIUS(i);
        ivImg6.setCORNER_RADIUS(i);
        ivImg7.setCORNER_RADIUS(i);
        ivImg8.setCORNER_RADIUS(i);
        ivImg9.setCORNER_RADIUS(i);
    }

    /**
     * Needs at least nine entries in image_uris; with fewer, get throws IndexOutOfBoundsException
     * partway through filling the cells. Each Uri's string form is used as a file path, and the
     * image is resized to 700 by 700, with ic_add shown while it loads and no_image shown if
     * loading fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);

        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg8);
        Picasso.with(getActivity()).load(new File(image_uris.get(8).toString())).resize(700,
                700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg9);

        // Picasso loads asynchronously, so these tags are already set before the images appear.
        // Each tag records which Uri its cell shows, so onClick can hand it to the editor and
        // onDrag can swap it.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));
        ivImg9.setTag(image_uris.get(8));

    }

    @Override
    public void onClick(View v) {
        // Each case stores a cell name from "img1" to "img9" and that cell's tagged Uri in static
        // fields of CollageEditingActivity before launching the editor. onActivityResult relies on
        // SelectedImg still holding that name when the result arrives.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg = "img9";
                CollageEditingActivity.selectedUri = (Uri) ivImg9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;
        }
    }


    /**
     * Runs the same Picasso request as setImages, but for a single cell after an edit.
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
        // A cancelled or failed result leaves the cells, the list and the static selection
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // When isChanged is false, no cell is replaced and SelectedImg keeps the name
                    // set in onClick. After a change to cell 3, SelectedImg is "img3", so index 2
                    // of image_uris, ivImg3's image and ivImg3's tag all take the new selectedUri,
                    // and the name is then cleared.
                    if (CollageEditingActivity.isChanged) {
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img8")) {
                            image_uris.set(7, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg8);
                            ivImg8.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img9")) {
                            image_uris.set(8, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg9);
                            ivImg9.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // The flag is reset even when SelectedImg matched none of the nine names,
                        // so a later result replaces a cell only if isChanged is true again by
                        // then.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Starts a drag from the pressed cell. Returning true consumes the long press, so the click
     * listener does not also fire and open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(final View v) {
            // The clip payload is empty because onDrag finds the source cell through the local
            // state, not through the clip data.
            final ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            // The PassObject passed as local state is what onDrag uses to tell drags started here
            // apart from any other drag.
            v.startDrag(clipData, dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including ACTION_DRAG_STARTED, lets each cell keep
        // receiving events until the drop. Only ACTION_DROP does any work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // getLocalState is null for drags that did not start in this activity, and
                // instanceof is false for null, so such drops are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and tags between the dragged view and the drop target
                ImageView view = (ImageView) v;

                PassObject pass_object = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) pass_object.view;

                // The source drawable is held in a temporary before it is overwritten, so the two
                // cells trade images; dropping a cell on itself leaves it unchanged.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Tags are swapped the same way, so each view keeps its image and its Uri
                // together.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // This runs after the tag swap, so it looks up the new tags. For example, drag
                // ivImg2 (tag A, index 1) onto ivImg5 (tag B, index 4): afterwards v has A and
                // Oldview has B, the lookups give 1 and 4, and the swap puts B at index 1 and A at
                // index 4, matching what the cells now show. If both cells hold an equal Uri, both
                // lookups return the same index and the list stays as it was.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
        }
        return true;
    }

    /**
     * Wraps the dragged view so that onDrag can recognise drags started by this fragment and reach
     * the source cell.
     */
    class PassObject {

        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
