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

public class Collage_3_11 extends Fragment implements View.OnClickListener, View.OnDragListener {
    public static final int SELECT_URI = 20;    /* uri unique code */
    private static final String TAG = Collage_3_11.class.getSimpleName();     /* fragment TAG*/
    public static ArrayList<Uri> image_uris = new ArrayList<>();    /* uri array */

    LinearLayout fl_Container_Fragment;  /* outer container */

    ImageView ivBackground;   /*background for collage*/
    TouchImageView ivImg1;    /*  image 1 */
    TouchImageView ivImg2;    /*  image 2 */
    TouchImageView ivImg3;    /*  image 3 */

    Uri u1;     /* image holding variable uri */
    Uri u2;     /* image holding variable uri */

    private View rootview;      /* rootview */

    //===================================
    //       OVERRIDDEN METHODS
    //===================================


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_11, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //===================================
    //          CUSTOM METHODS
    //===================================


    /**
     * Binds views and binds events to views
     */
    private void bindView() {
        // image_uris is made to point at the picker's own list rather than a copy, so the
        // image_uris.set calls in onActivityResult also change
        // ImagePickerActivity.mSelectedImages, and every fragment sharing that list sees the edit.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());  //enable dragging
        ivImg1.setOnClickListener(this);   //image listener on touch event
        ivImg1.setOnDragListener(this);    //listner for drag event
        if (Build.VERSION.SDK_INT >= 21)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());  //enable dragging
        ivImg2.setOnClickListener(this);   //image listener on touch event
        ivImg2.setOnDragListener(this);    //listner for drag event
        if (Build.VERSION.SDK_INT >= 21)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());  //enable dragging
        ivImg3.setOnClickListener(this);   //image listener on touch event
        ivImg3.setOnDragListener(this);    //listner for drag event
        if (Build.VERSION.SDK_INT >= 21)
            ivImg3.setClipToOutline(true);
    }


    /*Sets background for collage of given color id and resource id*/
    public void setIvBackground(int resourceId, int colorId) {
        ivBackground.setImageResource(resourceId);
        ivBackground.setBackgroundColor(colorId);
    }

    /*SETTING PADDING  AROUND IMAGES*/
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the margin goes on each side, so margin 15 gives 7 pixels on all four edges. The
        // cast needs the container's parent to be a FrameLayout, or getLayoutParams will fail the
        // cast.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    /*padding in between images*/
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    /*setting rotation to images */
    public void setRotation(int rotation) {
        // Negative angles are flipped to positive with Math.abs, so a rotation of -30 and one of
        // 30 both turn every image by 30 degrees.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    /*setting corners to images*/
    public void setCorners(int radious) {
        // Integer division cuts the radius to a quarter and drops the remainder. For example 10
        // gives 2, and any value from 0 to 3 gives 0, meaning square corners.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }

    /*Initially setting images */
    private void setImages() {
        // The picker list needs at least three entries or get(2) throws. Each entry's toString is
        // read as a plain file path, so the Uri must hold a path, not a content scheme.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        // Tags are set right away while Picasso loads in the background, so a drop can swap the
        // tags before the images land. After that, the tag and drawable of a view may belong to
        // different photos.
        ivImg1.setTag(image_uris.get(0));      // setting up tag for image to identify the image on drag event
        ivImg2.setTag(image_uris.get(1));      // setting up tag for image to identify the image on drag event
        ivImg3.setTag(image_uris.get(2));      // setting up tag for image to identify the image on drag event
    }


    //=======================
    //      LISTENERS
    //=======================

    @Override
    public void onClick(View view) {
        switch (view.getId())   /* opens edit activity for images to edit across the images */ {
            case R.id.iv_Image1:
                // The choice of view and its Uri pass through static fields on
                // CollageEditingActivity, not through the Intent. onActivityResult reads them back
                // to know which slot to update.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();  //getting image uri
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();  //getting image uri
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();  //getting image uri
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /*On new image uri set in edit activity it will change*/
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
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    // Only a result that is RESULT_OK, carries SELECT_URI and has isChanged set
                    // swaps the image. Clearing SelectedImg and isChanged afterwards keeps a later
                    // result from writing the same slot again.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // Like setImages, the edited Uri is loaded at 700 by 700, with the error image if
                            // it can't be read.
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
                        }
                        CollageEditingActivity.isChanged = false;

                    }
                    break;
            }
        }
    }


    /*setting on drag drop image change event */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                // Local state is the PassObject built in onLongClick, and it is only seen inside
                // this app. A drop with any other local state is ignored above.
                View Oldview = ((PassObject) (event.getLocalState())).view;
                // Drawables and tags are swapped together so a later click on either view opens
                // the photo it now shows. image_uris entries are swapped too.
                Drawable transitionDrawable = ((ImageView) Oldview).getDrawable();
                ((ImageView) Oldview).setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each image view
        // getting drag events, so any of the three can take the drop.
        return true;
    }


    /*drag event handler class */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty. The dragged view is passed as local state, so onDrag can
            // reach the drag source directly.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /*used to access the view outside the drag event handler class */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
    
}
