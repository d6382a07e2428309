/*
 * Shows six user-picked photos in a collage layout and lets the user restyle, edit or rearrange
 * them. onCreateView inflates the layout, bindView wires each of the six TouchImageView slots for
 * click, long-press and drop, and setImages loads the first six Uris from the shared image_uris
 * list into them while storing each Uri as that view's tag. A click records the slot and its Uri
 * in static fields of CollageEditingActivity and opens ImageEditActivity; onActivityResult reads
 * those same fields back to replace that slot. A long press starts a drag whose drop swaps
 * pictures, tags and list entries between two slots. The public setters apply style values from
 * outside and need onCreateView to have run first.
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

/**
 * Acts as the click and drag listener for all six slots, so onClick tells slots apart by view id
 * and onDrag by the view it is passed.
 */
public class Collage_6_8 extends Fragment implements View.OnClickListener,View.OnDragListener {

    private static final String TAG = "Collage_6_8";
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6;
    private View rootview;
    Uri uri1,uri2;
    /**
     * Request code used by every slot click and matched in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this fragment shares one list; bindView replaces this initial
     * empty list with the picker's list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    public Collage_6_8() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_8, container, false); //Collage6_8 will be the root node of screen
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {

        // Assigns the reference, not a copy, so later set and swap calls on image_uris alter
        // ImagePickerActivity.mSelectedImages too.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-press listener to start a drag, while this fragment handles
        // its clicks and drops.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view's outline.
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
    }

    /**
     * color1 is used as a drawable resource id for the image layer and color2 as a color value
     * painted behind it.
     */
    public void setIvBackground(int color1, int color2) {


        ivBackground.setImageResource(color1);
        ivBackground.setBackgroundColor(color2);

    }


    /**
     * Half the value goes on each side with integer division: 15 gives 7 on all four sides. The
     * cast needs the container's parent to give it FrameLayout params, and the field is only set
     * once onCreateView has run.
     */
    public void setOuterMargin(int marg) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }


    /**
     * Passes the same spacing value unchanged to all six slots; how it is drawn is up to
     * TouchImageView.
     */
    public void setInnerMargin(int marg) {

        ivImg1.setInnerMargin(marg);
        ivImg2.setInnerMargin(marg);
        ivImg3.setInnerMargin(marg);
        ivImg4.setInnerMargin(marg);
        ivImg5.setInnerMargin(marg);
        ivImg6.setInnerMargin(marg);

    }

    public void setRotation(int rot) {

        // Negative input is mirrored, so -30 and 30 both turn each slot 30 degrees clockwise about
        // its own pivot; the collage as a whole is not rotated.
        int marg = Math.abs(rot);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);

    }

    /**
     * Radius is a quarter of the input with integer division, so 10 gives 2 and 3 gives 0.
     */
    public void setCorners(int marg) {

        ivImg1.setCORNER_RADIUS(marg / 4);
        ivImg2.setCORNER_RADIUS(marg / 4);
        ivImg3.setCORNER_RADIUS(marg / 4);
        ivImg4.setCORNER_RADIUS(marg / 4);
        ivImg5.setCORNER_RADIUS(marg / 4);
        ivImg6.setCORNER_RADIUS(marg / 4);

    }

    /**
     * Expects image_uris to hold at least six entries, as get(5) throws IndexOutOfBoundsException
     * with fewer. Each Uri's string form is used as a plain file path and the bitmap is resized to
     * 700 by 700 pixels.
     */
    private void setImages() {
        Picasso.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg1);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg2);


        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg3);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg4);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg5);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add) //image to display while the image is loading
                .error(R.drawable.no_image)         //image to display if loading the image fails
                .into(ivImg6);

        // The tags, not the drawables, are what onClick hands to the editor and what onDrag swaps,
        // so they must stay in step with what each slot shows.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }


    @Override
    public void onClick(View v) {
        // Every case follows one pattern: record which slot was tapped and its current Uri in
        // CollageEditingActivity's static fields, then open the editor for a result under
        // SELECT_URI.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The slot name must be set before the editor starts, since onActivityResult uses
                // it to pick which view and list index to update.
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4, SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();

                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5, SELECT_URI);

                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                Intent intent6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent6, SELECT_URI);

                break;
            default:
                break;
        }
    }

    /**
     * Same request that setImages builds, for one Uri and one target view.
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
        // -1 is Activity.RESULT_OK; any other result code skips all updates, leaving SelectedImg
        // and isChanged as they were.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // The new Uri and slot come from static state, not from the returned Intent,
                    // and are applied only when isChanged is true.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // List entry, shown image and tag are updated together so later drags
                            // and clicks see the edited Uri.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result without a new click
                            // matches none of the branches.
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

                        // Reset only inside this branch, so the next edit must set it to true
                        // again to be applied.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does work; every other action, including ACTION_DRAG_STARTED, falls
        // through to return true, which keeps this view receiving the drag's events.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drags not started by dragTouchListener carry no PassObject and are refused here.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap images and tags between the dragged view and the drop target
                ImageView currentIV = (ImageView) v;
                PassObject object = (PassObject) event.getLocalState();
                ImageView prevIV = (ImageView) object.view;
                // The dragged view's drawable is kept before it is overwritten, otherwise both
                // slots would end up with the target's picture. Dropping a slot on itself swaps it
                // with itself and changes nothing.
                Drawable drawable_prev = prevIV.getDrawable();
                prevIV.setImageDrawable(currentIV.getDrawable());

                currentIV.setImageDrawable(drawable_prev);

                Uri tagCurView = (Uri) v.getTag();
                Object tagPrevView = prevIV.getTag();
                v.setTag(tagPrevView);
                prevIV.setTag(tagCurView);
                // Tags are swapped first, so each indexOf looks up the other view's old Uri.
                // Example: list [a, b, c], drag slot 1 (a) onto slot 3 (c): v's tag becomes a and
                // prevIV's becomes c, indexOf gives 0 and 2, and the swap yields [c, b, a],
                // matching the views. indexOf returns the first match, so equal Uris in two slots
                // resolve to one index.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(prevIV.getTag()));
                break;
        }
        return true;
    }

    /**
     * Local state attached to a drag, holding the view where the long press began so onDrag knows
     * the source slot.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            // Clip data is empty; the source view travels only in the local state, which Android
            // hands only to views in the activity that started the drag.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            view.startDrag(data, shadow, new PassObject(view), 0);
            // Returning true consumes the long press, so the same touch does not also fire onClick
            // and open the editor.
            return true;
        }

    }
}
