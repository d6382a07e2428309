/*
 * Shows three photos from the picker's selected list in a collage layout, one per TouchImageView.
 * After bindView, image_uris is the same list object as ImagePickerActivity.mSelectedImages, so
 * every change made here is seen there too. A long press starts a drag, and dropping on another of
 * the three views swaps their drawables and tags and rewrites the list from the tags. A click
 * stores the slot name and its Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity. When that returns, onActivityResult reloads the chosen slot. The public
 * setters let the host change the background, margins, rotation and corners.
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

public class Collage_3_12 extends Fragment implements View.OnClickListener,
        View.OnDragListener {

    private static final String TAG = Collage_3_12.class.getSimpleName();
    LinearLayout fl_Container_Fragment;

    /**
     * Needs at least three entries before onCreateView runs, or setImages throws
     * IndexOutOfBoundsException.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    public static final int SELECT_URI = 20;
    private View rootview;
    Uri u1;
    Uri u2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootview = inflater.inflate(R.layout.fragment_collage_3_12, container, false);
        // bindView must run before setImages, which reads the ivImg fields and image_uris that
        // bindView sets.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // This assigns a reference, not a copy.
        image_uris =ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Every image is both a drag source and a drop target, with this fragment handling drops,
        // so any view can swap with any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());  //enable dragging
        ivImg1.setOnClickListener(this);   //image listener on touch event
        ivImg1.setOnDragListener(this);    //listner for drag event
        // setClipToOutline exists only from API 21, so older devices skip the call.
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
        // The resource image is drawn over the background color.
        ivBackground.setImageResource(resourceId);
        ivBackground.setBackgroundColor(colorId);
    }


    public void setOuterMargin(int margin) /*SETTING PADDING  AROUND IMAGES*/
    {
        // The cast expects the container's parent to be a FrameLayout; any other parent type
        // throws ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The value is halved for each side, so 10 gives 5 on all four sides and 1 gives 0.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) /*padding in between images*/
    {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    public void setRotation(int rotation)  /*setting rotation to images */ {
        // The sign is dropped, so -15 and 15 both rotate each view 15 degrees about its own pivot.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious) /*setting corners to images*/ {
        // Integer division: 10 gives a radius of 2, and anything under 4 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() /*Initially setting images */ {
        // The Uri's string form is opened as a File, so entries must hold plain file paths. Images
        // are scaled to 700 by 700, show ic_add while loading and no_image if loading fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        // onClick and onDrag read each view's photo from these tags, not from image_uris.
        ivImg1.setTag(image_uris.get(0));      // setting up tag for image to identify the image on drag event
        ivImg2.setTag(image_uris.get(1));      // setting up tag for image to identify the image on drag event
        ivImg3.setTag(image_uris.get(2));      // setting up tag for image to identify the image on drag event
    }


    //=======================
    //      LISTENERS
    //=======================

    @Override
    public void onClick(View view) {
        // The slot name and Uri are handed over through static fields that onActivityResult reads
        // back later. Clicks on any other id do nothing.
        switch (view.getId())   /* opens edit activity for images to edit across the images */ {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();  //getting image uri
                // Called on the fragment, not the activity, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();  //getting image uri
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();  //getting image uri
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same load pipeline as setImages, so an edited photo looks like the first one
     * loaded.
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
        // Results other than RESULT_OK are ignored and leave isChanged as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) /*On new image uri set in edit activity it will change*/ {
                case SELECT_URI:
                    // Only edits flagged by the edit screen are applied. The flag is reset below
                    // so the same result is not applied twice.
                    if(CollageEditingActivity.isChanged){
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // For example, if "img2" was edited, index 1 is replaced, ivImg2 is
                            // reloaded and its tag is updated.
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result with isChanged set but
                            // no click in between matches no branch.
                            CollageEditingActivity.SelectedImg = "";

                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged=false;

                    }
                    break;
            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) /*setting on drag drop image change event */ {
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps the view receiving
        // events for the drag, so ACTION_DROP can reach it.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drops that did not start from this fragment's long press carry no PassObject and
                // are rejected.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                View Oldview = ((PassObject) (event.getLocalState())).view;
                // Drawables and tags are swapped as a pair so clicks open the photo each view now
                // shows. image_uris follows the new order.
                Drawable transitionDrawable = ((ImageView) Oldview).getDrawable();
                ((ImageView) Oldview).setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Swaps the tags through a temporary. Dropping a view onto itself swaps it with
                // itself and changes nothing.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // The list is rebuilt from the tags in view order, not by searching for values.
                // For example, dragging ivImg1 onto ivImg3 turns tags A,B,C into C,B,A, so the
                // list becomes [C,B,A], even if two entries are equal Uris.
                image_uris.set(0, (Uri) ivImg1.getTag());
                image_uris.set(1, (Uri) ivImg2.getTag());
                image_uris.set(2, (Uri) ivImg3.getTag());
                break;
        }
        return true;
    }


    /**
     * The ClipData holds empty text because the dragged view travels as local state in a
     * PassObject. The shadow is drawn from the view itself.
     */
    private final class dragTouchListener implements View.OnLongClickListener /*drag event handler class */ {
        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }

    /**
     * Wraps the source view so onDrag can tell this fragment's drags from others with an
     * instanceof check.
     */
    class PassObject /*used to access the view outside the drag event handler class */ {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
