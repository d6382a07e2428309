/*
 * Shows a three-photo collage and keeps its three image slots in step with a shared list of picked
 * image URIs. onCreateView inflates the layout, bindView wires the three TouchImageViews and
 * points image_uris at the picker's list, and setImages loads the first three entries and tags
 * each view with its URI. A tap stores the slot name and URI in static fields of
 * CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those same fields
 * back to reload the edited slot. A long press starts a drag whose drop swaps drawables, URI tags
 * and list entries between two slots. Public setters change background, margins, rotation and
 * corners of all slots at once.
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
 * Acts as the click and drag listener for all three slots, so onClick tells them apart by view id
 * and onDrag by the view it is given.
 */
public class Collage_3_8 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_3_8";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    Uri u1, u2;
    public static final int SELECT_URI= 20;
    /**
     * Static, so every instance of this fragment shares one list; bindView replaces it with the
     * picker's list each time the view is created.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_collage_3_8, container, false);
        // bindView must run before setImages, because setImages needs the image views and the
        // image_uris reference that bindView assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        // Assigns the picker's list object itself, so the set and swap calls in this class change
        // ImagePickerActivity.mSelectedImages as well.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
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
    }


    //**************************************set background******************************************
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    //**************************************set margin out******************************************
    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout; the margin is halved per
        // side with integer division, so 10 gives 5 on each edge and 7 gives 3.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    //**************************************set margin inner******************************************
    public void setInnerMargin(int margin) {
        // Passes the value unchanged to each TouchImageView, unlike setOuterMargin, which halves
        // it.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    //**************************************set rotation******************************************
    public void setRotation(int rotation) {
        // Negative angles become positive, so -15 and 15 both turn every slot by 15 degrees, each
        // around its own pivot.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    //**************************************set corners******************************************
    public void setCorners(int radious) {
        // Integer division by four: 20 gives a radius of 5, and any value below 4 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Needs at least three entries in image_uris; each URI's string is used as a file path,
        // the image is resized to 700x700, with ic_add shown while loading and no_image if the
        // load fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        // Each tag holds the URI its slot shows; onClick reads the tags and onDrag swaps them, so
        // they must stay in step with image_uris.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        // The Intent carries no extras, so the tapped slot and its URI travel only through
        // CollageEditingActivity's static fields, which must be set before the activity starts.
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
        // Cancelled results leave every slot and the static fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Without braces this if governs the whole if-else chain below, and isChanged
                    // is reset afterwards either way; the slot name picks the list index, img1 to
                    // 0, img2 to 1, img3 to 2.
                    if (CollageEditingActivity.isChanged)
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // The edited image loads like setImages, at 700x700.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name keeps a later result from being applied to
                            // this slot again.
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
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returning true consumes the long press, so the slot's click listener does not also fire and
     * open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
                // The clip data is empty; the drop handler reads only the local state, which
                // Android hands only to views in the activity where the drag started.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                PassObject passObject = new PassObject(view);
                view.startDrag(data, shadowBuilder, passObject, 0);
                return true;
        }
    }

    /**
     * As an inner class of this fragment it is a different type from Collage_3_9.PassObject, so
     * onDrag rejects drags that carry the other fragment's wrapper.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                // v is the slot dropped onto and Oldview the slot dragged from; dropping a slot on
                // itself swaps each value with itself and changes nothing.
                ImageView view = (ImageView) v;
                // The cast holds because a drop without a PassObject was ignored above.
                PassObject obj = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) obj.view;
                // The source drawable is held first so it is not lost when the source receives the
                // target's drawable.
                Drawable transitionDrawable=Oldview.getDrawable();
                Oldview.setImageDrawable(((ImageView)v).getDrawable());
                view.setImageDrawable(transitionDrawable);
                // URI tags swap together with the drawables so taps still open the matching image.
                // The image_uris entries swap too.
                Uri imgUri=(Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, v holds the source URI and Oldview the target URI; dragging
                // slot 1 (index 0) onto slot 3 (index 2) looks up 0 and 2 and swaps them, so list
                // order follows the new layout. indexOf returns the first equal entry.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
            default:
                break;
        }

        // Returning true for every other action, ACTION_DRAG_STARTED included, keeps this view
        // receiving events until the drop.
        return true;
    }
}
