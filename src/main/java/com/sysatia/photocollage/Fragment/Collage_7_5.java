/*
 * Shows seven user-picked photos in a fixed collage layout and lets the user edit or rearrange
 * them. onCreateView inflates the layout. bindView then wires each TouchImageView to click,
 * long-click and drag handlers, and setImages loads the first seven entries of the shared
 * image_uris list and tags each view with its uri. A click records the chosen slot and uri in
 * static fields of CollageEditingActivity and opens ImageEditActivity; onActivityResult reads
 * those fields back to replace that slot. A drop swaps drawables, tags and list positions between
 * two slots, and the public setters apply style settings to all seven views at once.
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

public class Collage_7_5 extends Fragment implements View.OnClickListener, View.OnDragListener {


    private static final String TAG = "Collage_7_5";
    /**
     * Request code for opening ImageEditActivity; onActivityResult acts only on results that carry
     * this code.
     */
    public static final int SELECT_URI = 20;
    ImageView ivBackground;
    /**
     * Static, so it outlives this fragment and is shared by every instance. Because bindView
     * assigns it the ImagePickerActivity.mSelectedImages reference, set and swap calls made here
     * change that same list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Slot n shows image_uris entry n-1 and keeps that uri as its view tag; click, result and drop
     * handling all rely on this pairing.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7;
    private View rootview;
    Uri u1,u2;
    LinearLayout fl_Container_Fragment;

    /**
     * Empty public constructor, which the framework needs in order to re-create the fragment.
     */
    public Collage_7_5() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootview must be assigned before bindView and setImages run, because both look up views
        // through it.
        rootview = inflater.inflate(R.layout.fragment_collage_7_5, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Takes the picker's selection by reference rather than copying it, so this must run
        // before setImages reads image_uris.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        // Each slot gets the same three handlers: a long press starts a drag, a click opens the
        // editor, and drop events are received here.
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from Lollipop on, so on older releases the views are left
        // without outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }

    }



    /**
     * Sets the picture shown as the background and the colour drawn behind it on the single
     * background view.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        this.ivBackground.setImageResource(backgroundId);
        this.ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout. The value is halved on every
        // side, so a margin of 20 leaves 10 on each edge.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Passes the same inner margin to all seven views; TouchImageView decides how it is applied.
     */
    public void setInnerMargin(int margin) {
        this.ivImg1.setInnerMargin(margin);
        this.ivImg2.setInnerMargin(margin);
        this.ivImg3.setInnerMargin(margin);
        this.ivImg4.setInnerMargin(margin);
        this.ivImg5.setInnerMargin(margin);
        this.ivImg6.setInnerMargin(margin);
        this.ivImg7.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Takes the absolute value, so -15 and 15 both rotate every view by 15 in the same
        // direction.
        int marg = Math.abs(rotation);
        this.ivImg1.setRotation(marg);
        this.ivImg2.setRotation(marg);
        this.ivImg3.setRotation(marg);
        this.ivImg4.setRotation(marg);
        this.ivImg5.setRotation(marg);
        this.ivImg6.setRotation(marg);
        this.ivImg7.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four, so a radius of 10 becomes 2 and any value from 0 to 3 becomes
        // 0.
        int corner = (radious / 4);
        this.ivImg1.setCORNER_RADIUS(corner);
        this.ivImg2.setCORNER_RADIUS(corner);
        this.ivImg3.setCORNER_RADIUS(corner);
        this.ivImg4.setCORNER_RADIUS(corner);
        this.ivImg5.setCORNER_RADIUS(corner);
        this.ivImg6.setCORNER_RADIUS(corner);
        this.ivImg7.setCORNER_RADIUS(corner);
    }

    /**
     * Reads indices 0 to 6, so image_uris must already hold at least seven entries or get throws
     * IndexOutOfBoundsException.
     */
    private void setImages() {

        // Each uri's string form is used as a file path. Picasso scales the image to 700 by 700,
        // shows ic_add while loading and no_image if the load fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg7);

        // Tags are set from the same indices as the loads, so each view's tag names the file it
        // shows; onClick and onDrag read the uri back from these tags.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));

    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same pattern: it stores the slot name and that view's tagged
        // uri in CollageEditingActivity's static fields, then opens ImageEditActivity.
        // onActivityResult later uses the stored slot name to find which view to update.
        switch (v.getId()) {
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
     * Shared loader used when one slot's image is replaced after editing.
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
        // Any result other than RESULT_OK, such as a cancel, leaves every slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    // If isChanged is false the editor's result is ignored, even with RESULT_OK.
                    if (CollageEditingActivity.isChanged == true) {
                        // The stored slot name chooses both the list index and the view. For
                        // "img3", index 2 and ivImg3 are updated. Clearing SelectedImg afterwards
                        // stops a later result from reusing the same slot.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // A replaced image is loaded with the same 700 by 700 Picasso resize as the first
                            // load.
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
                        }
                        // Reset whether or not a slot name matched, so the next edit begins from
                        // false.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true below for every event, including ACTION_DRAG_STARTED, is what tells the
        // framework this view wants the rest of the drag, drop included.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
                // Drags whose local state is not a PassObject are refused, so only drags started
                // by dragTouchListener can swap images.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap the images and their uri tags between the dragged view and the drop target
                ImageView view = (ImageView) v;

                // owner is the view the drag started from and v is the view it was dropped on.
                ImageView owner = (ImageView) ((PassObject) event.getLocalState()).view;

                // The drawables are swapped directly instead of reloading from the files, so any
                // image already on screen moves as it is.
                Drawable transitionDrawable = owner.getDrawable();
                owner.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tags are swapped as well, so a later click on either view opens the image it
                // now shows.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(owner.getTag());
                owner.setTag(imgUri);
                // After the tag swap, v holds owner's old uri and owner holds v's old uri, so the
                // two indexOf calls find the two list positions to swap. Example: list [A, B,
                // ...], dragging ivImg1 (A) onto ivImg2 (B) leaves v tagged A at index 0 and owner
                // tagged B at index 1, and the swap gives [B, A, ...]. A drop onto the dragging
                // view itself swaps an index with itself and changes nothing. With duplicate uris,
                // indexOf returns the first match.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(owner.getTag()));

            // ACTION_DROP falls through to here, which only breaks.
            default:
                break;
        }
        return true;
    }

    // Starts dragging the long-pressed image, passing the view along as local state.
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadowBuilderForObject1 = new View.DragShadowBuilder(v);
            // The clip data is an empty plain-text item. The PassObject given as local state is
            // what onDrag reads to find the source view, and flags 0 keeps the drag within this
            // app.
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilderForObject1, new PassObject(v), 0);

            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can tell this fragment's drags apart from others with its
     * instanceof check.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }



}
