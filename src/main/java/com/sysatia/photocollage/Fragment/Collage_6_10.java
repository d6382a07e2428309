/*
 * Shows six photos in one collage layout, fills each frame from the picker's shared URI list, and
 * lets the user restyle, edit or rearrange them. onCreateView inflates the layout, bindView wires
 * each frame for taps, long presses and drops, and setImages loads the first six URIs and tags
 * each frame with its URI. A tap stores the frame's label and URI in static fields of
 * CollageEditingActivity and opens ImageEditActivity, and onActivityResult reads those fields
 * back. A long press starts a drag, and a drop swaps pictures, tags and list entries so the list
 * order keeps matching the frames.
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
 * Besides its listeners, the class has setters for background, margins, rotation and corner radius
 * that act on all six frames at once. They use views bound in onCreateView, so they can only be
 * called once the view exists.
 */
public class Collage_6_10 extends Fragment implements View.OnClickListener, View.OnDragListener {


    private static final String TAG = "Collage_6_10";
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4,ivImg5, ivImg6;

    private View rootview;
    /**
     * Request code passed to startActivityForResult from onClick and matched in onActivityResult;
     * results under any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    Uri u1, u2;
    /**
     * After bindView this refers to the same list object as ImagePickerActivity.mSelectedImages,
     * so edits and swaps here change that list too. Slot i holds the URI shown in frame i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootview = inflater.inflate(R.layout.fragment_collage_6_10, container, false);
        // bindView must run before setImages, which reads the views and the list it assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);

        // The long press starts a drag, a tap opens the editor, and the drag listener lets this
        // frame accept drops from any other frame; each of the six frames gets the same three
        // hooks.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }


        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }


    }

    /**
     * background is a drawable resource id drawn as the image, and color fills the view behind it
     * wherever the drawable leaves it uncovered.
     */
    public void setIvBackground(int background, int color) {
        ivBackground.setImageResource(background);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int margin) {
        // The cast assumes the container's parent is a FrameLayout. Half of margin goes on every
        // side, so 20 gives 10 pixels each way, and odd values lose the remainder: 15 gives 7.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /**
     * Forwards the same value unchanged to every frame.
     */
    public void setInnerMargin(int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
        ivImg2.setInnerMargin(innerMargin);
        ivImg3.setInnerMargin(innerMargin);
        ivImg4.setInnerMargin(innerMargin);
        ivImg5.setInnerMargin(innerMargin);
        ivImg6.setInnerMargin(innerMargin);

    }

    public void setRotation(int rotate) {
        // The sign is dropped, so -15 and 15 both turn every frame 15 degrees clockwise about its
        // own pivot.
        int marg = Math.abs(rotate);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
    }

    public void setCorners(int corners) {
        // Integer division: 10 becomes 2 and inputs 0 to 3 become 0, so the caller's scale is four
        // times the radius applied.
        corners = corners / 4;
        ivImg1.setCORNER_RADIUS(corners);
        ivImg2.setCORNER_RADIUS(corners);
        ivImg3.setCORNER_RADIUS(corners);
        ivImg4.setCORNER_RADIUS(corners);
        ivImg5.setCORNER_RADIUS(corners);
        ivImg6.setCORNER_RADIUS(corners);
    }

    private void setImages() {

        // Each entry's string form is used as a file path, not resolved as a URI. The list needs
        // at least six entries or get throws IndexOutOfBoundsException. Pictures are scaled to 700
        // by 700, with ic_add while loading and no_image if loading fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg6);

        // Tags record the URI behind each frame; onClick, onActivityResult and onDrag read these
        // tags rather than a list index.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }

    @Override
    public void onClick(View v) {
        // Each case stores a label and its frame's URI in static fields of CollageEditingActivity,
        // then starts ImageEditActivity for a result. onActivityResult finds the frame again by
        // that label, so the strings must match there.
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


        }
    }

    /**
     * Same path handling, size and placeholder images as setImages, for a single frame.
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
        // Cancelled results and other request codes leave the list, the frames and the static
        // flags as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // When isChanged is set, the label picks the frame: the edited URI replaces
                    // that slot in the list, is loaded into the frame and becomes its tag, so
                    // later taps and drags use it. Clearing the label afterwards stops a later
                    // result from reusing it.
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
                        }
                        // Reset even when the label matched no frame, so a stale change is not
                        // applied on the next result.
                        CollageEditingActivity.isChanged = false;
                    }

                break;

            }
        }
    }

    /**
     * One instance per frame; each long press begins a drag of the pressed view.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data carries nothing; the drop handler finds the source through the local
            // state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags 0 keep the drag within this app. Returning true consumes the long press so no
            // click follows it.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;

        }
    }

    /**
     * Wraps the source view so onDrag can tell drags started here from other drops by type.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every event except a rejected drop returns true; returning true for ACTION_DRAG_STARTED
        // is what lets each frame receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap images and their URI tags between the dragged view and the drop target
                ImageView view = ((ImageView) v);
                // The local state is the PassObject built in onLongClick. It only exists for drags
                // started within this app; other drops were ignored above.
                PassObject passObject = (PassObject) event.getLocalState();
                // If a frame is dropped on itself, both references are the same view and the swaps
                // below leave it unchanged.
                ImageView Oldview = ((ImageView) passObject.view);

                // dropped_img is the source frame's picture and dragged_Image the target's; both
                // are read before either is set, so neither is lost.
                Drawable dropped_img = Oldview.getDrawable();
                Drawable dragged_Image = view.getDrawable();
                Oldview.setImageDrawable(dragged_Image);
                view.setImageDrawable(dropped_img);

                // Tags are swapped through a temporary. Example: frames 1 and 2 hold A and B in
                // list [A, B]; after the tag swap frame 2 has A and frame 1 has B, indexOf gives 0
                // and 1, and Collections.swap makes the list [B, A], matching the frames again.
                // indexOf takes the first equal entry, and both URIs must be in the list.
                Uri uri=(Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(uri);
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;

            default:
                break;
        }
        return true;
    }
}
