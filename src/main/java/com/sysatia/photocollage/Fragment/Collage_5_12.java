/*
 * Runs a five-slot collage on the layout fragment_collage_5_12 with the same flow as its sibling
 * fragments. onCreateView binds the views and then fills them from the shared picker list. Taps
 * hand a slot to ImageEditActivity through static CollageEditingActivity fields that
 * onActivityResult reads back, and a drop between slots swaps their images, tags and list
 * positions. The setters for background, margins, rotation and corners assume the views are
 * already bound.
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
import java.util.Collections;

public class Collage_5_12 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_5_12";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3,ivImg4,ivImg5;
    /**
     * Static and shared by all instances. After bindView it is the same object as
     * ImagePickerActivity.mSelectedImages, so edits and swaps made here land in the picker's list
     * too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1,u2;
    /**
     * Request code for the editor launch; any other code is ignored on return.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_5_12, container, false);

        // Order matters: setImages reads image_uris and the slot fields, which are null until
        // bindView assigns them.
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
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);


        // All five slots are wired identically: long press to drag, tap to edit, and this fragment
        // as the drop handler.
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // The call is guarded because setClipToOutline was added in API 21; earlier devices skip
        // outline clipping.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }



    }

    /**
     * Applies the backing image and, behind it, a solid colour.
     */
    public void setIvBackground(int backgroundId,int colorID) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorID);
    }


    public void setOuterMargin(int Outer_margin) {

        // Requires the container's parent to be a FrameLayout, or the cast throws
        // ClassCastException.
        FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Splits the value between opposite edges: 30 becomes 15 pixels on every side, and 31 also
        // becomes 15 because the remainder is dropped.
        mlp.setMargins(Outer_margin / 2, Outer_margin / 2, Outer_margin / 2, Outer_margin / 2);
        fl_Container_Fragment.setLayoutParams(mlp);

    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);

    }

    public void setRotation(int rotation) {

        // Only the magnitude is used: -20 and 20 both rotate all five slots 20 degrees clockwise.
        int marg = java.lang.Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);

    }

    public void setCorners(int radious) {

        int marg = radious;
        // A value of 12 yields a radius of 3; values 0 to 3 all yield 0.
        ivImg1.setCORNER_RADIUS(marg/4);
        ivImg2.setCORNER_RADIUS(marg/4);
        ivImg3.setCORNER_RADIUS(marg/4);
        ivImg4.setCORNER_RADIUS(marg/4);
        ivImg5.setCORNER_RADIUS(marg/4);
    }


    private void setImages() {

            // The URI string is read as a local file path, and the bitmap is scaled to 700 by 700
            // with ic_add while loading and no_image on failure. Indexes 0 to 4 must exist in the
            // list, or get throws IndexOutOfBoundsException.
            Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)

                    .placeholder(R.drawable.ic_add).error(R.drawable.no_image)

                    .into(ivImg1);

            Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)

                    .placeholder(R.drawable.ic_add).error(R.drawable.no_image)

                    .into(ivImg2);
          Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)

                    .placeholder(R.drawable.ic_add).error(R.drawable.no_image)

                    .into(ivImg3);


        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)

                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)

                .into(ivImg4);

        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700)

                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)

                .into(ivImg5);

        // Tags record each slot's URI; onClick reads them and onDrag swaps them, so they must
        // follow the loaded images.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));


    }


    @Override
    public void onClick(View view) {

        // The editor gets no intent extras, so the tapped slot's name and URI go through static
        // fields instead.
        switch (view.getId()) {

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

            default:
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

        // Only RESULT_OK is handled; any other result changes nothing.
        if (resultCode == Activity.RESULT_OK) {


            switch (requestCode) {
                case SELECT_URI:

                    // If isChanged is false, no slot is reloaded.
                    if(CollageEditingActivity.isChanged){

                        // Slot names map to indexes one lower (img2 is index 1). The list entry,
                        // view image and tag are replaced together, and then SelectedImg is
                        // emptied. A null SelectedImg would throw on equals.
                        if(CollageEditingActivity.SelectedImg.equals("img1")){

                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }else if(CollageEditingActivity.SelectedImg.equals("img2")){
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }else if(CollageEditingActivity.SelectedImg.equals("img3")){
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }else if(CollageEditingActivity.SelectedImg.equals("img4")){
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        } else if(CollageEditingActivity.SelectedImg.equals("img5")){
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }

                        // Cleared whether or not any slot name matched.
                        CollageEditingActivity.isChanged = false;

                    }
                    break;
                default:

                    break;
            }
        }


    }




    /**
     * Begins a drag from the long-pressed slot and carries the source view as local state.
     */
    private final class dragTouchListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            // Consuming the long press stops the tap handler from also opening the editor.
            return true;


        }
    }


    /**
     * Returns true for every action other than a refused drop; the true answer to
     * ACTION_DRAG_STARTED keeps this view receiving the later drag events.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // A drop without a PassObject did not come from a slot here and is rejected.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // v is where the drag ended and Oldview is where it began; dropping a slot onto
                // itself leaves everything as it was.
                ImageView view = (ImageView) v;
                PassObject s = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) s.view;
                Drawable DropBitmap = view.getDrawable();
                Drawable DragBitmap = Oldview.getDrawable();

                Drawable transitionDrawable = DragBitmap;

                Oldview.setImageDrawable(DropBitmap);
                view.setImageDrawable(transitionDrawable);

                // The tags are swapped along with the drawables, so a later tap edits the URI that
                // is now shown. image_uris entries are swapped too.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Positions are looked up after the tags were swapped. With URI B at index 1 on
                // slot 2 dragged onto slot 5 holding URI E at index 4, the list ends with E at 1
                // and B at 4. Equal URIs give one index, and the swap does nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }

        return true;

    }

    /**
     * Holds the drag source view so onDrag can identify drags started here by their type.
     */
    class PassObject {

        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
