/*
 * Shows the first picked photo in a one-image collage cell and lets the host restyle it.
 * onCreateView inflates the layout, bindView points image_uris at the picker's list and wires
 * ivImg1, then setImages loads entry 0. A tap passes the Uri to ImageEditActivity through static
 * fields of CollageEditingActivity, and onActivityResult reads those fields back to show the
 * edited file. The public setters use views assigned in bindView, so call them only after
 * onCreateView.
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

public class Collage_1_14 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_1_14";
    private View rootview;
    /**
     * Static, so every instance shares one list; bindView replaces it with a reference to the
     * picker's list, so writes here change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    public static final int SELECT_URI = 20;
    ImageView ivBackground;

    TouchImageView ivImg1;
    TouchImageView ivImg2;
    Uri u1, u2;
    LinearLayout fl_Container_Fragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, which reads image_uris and ivImg1.
        rootview = inflater.inflate(R.layout.fragment_collage_1_14, container, false);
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

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip outline clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
    }

    /**
     * colorId goes straight to setBackgroundColor, which takes a packed color value rather than a
     * resource id.
     */
    public void setIvBackground(int drawableId, int colorId) {
        ivBackground.setImageResource(drawableId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * Integer division puts half the margin on each side, e.g. 10 gives 5 and 7 gives 3; the cast
     * needs FrameLayout params, else ClassCastException.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Math.abs makes -15 and 15 give the same rotation.
        ivImg1.setRotation(Math.abs(rotation));
    }

    public void setCorners(int corners) {
        // Integer division by four, e.g. 40 gives radius 10 and anything below 4 gives 0.
        ivImg1.setCORNER_RADIUS(corners / 4);
    }

    private void setImages() {
        // get(0) throws on an empty list, so at least one image must be picked; the Uri's string
        // is read as a file path.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        ivImg1.setTag(image_uris.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The editor learns which slot and file to edit from these static fields rather
                // than Intent extras.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            default:
                break;
        }
    }

    /**
     * Picasso loads asynchronously, showing ic_add meanwhile and no_image if the file can't be
     * decoded.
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
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Slot 0, the view and its tag are replaced only when the editor set isChanged
                    // and SelectedImg is still "img1".
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared even when the slot did not match, so a stale change is not
                        // applied on a later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returning true for the other events, including ACTION_DRAG_STARTED, is what lets this view
     * receive ACTION_DROP.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        ImageView view;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                view = (ImageView) v;//v is the current View over which the view is dropped
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                //the view is the view we are dragging.
                Drawable tempImage = Oldview.getDrawable();
                // With only ivImg1 wired, source and target are one view, so the swap leaves it
                // unchanged.
                Oldview.setImageDrawable(view.getDrawable());//swapping the objects
                view.setImageDrawable(tempImage);

                // Swapping tags too keeps each view's Uri matched to its image; image_uris is not
                // reordered.
                Uri tempTag = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(tempTag);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drag local state carrying the source view from onLongClick to onDrag; drags from elsewhere
     * lack it and are refused.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {


            // The ClipData is empty because only the local state is read; returning true consumes
            // the long press.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }
}
