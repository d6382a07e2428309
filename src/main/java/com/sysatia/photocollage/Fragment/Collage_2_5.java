/*
 * Displays a two-photo collage filled from the shared list of picked images, with public setters
 * the host uses to change the background, margins, rotation and corner radius. A tap stores the
 * photo's slot and Uri in static fields on CollageEditingActivity and starts ImageEditActivity,
 * and an edited Uri that comes back replaces that slot. A long press starts a drag, and a drop on
 * the other photo exchanges pictures, Uri tags and image_uris entries. The Uri in each photo
 * view's tag is what the tap and drop handlers read.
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

public class Collage_2_5 extends Fragment  implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_2_5.class.getSimpleName();
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    private View rootview;

    public static int REQ_IMAGE = 100;
    /**
     * Static and shared across instances; after bindView it is the picker's own list, and index 0
     * and index 1 belong to the first and second photo views.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;

    LinearLayout fl_Container_Fragment;
    TouchImageView ivImg1;
    TouchImageView ivImg2;

    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_5, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // The same list object, not a copy, so writes made here are seen through
        // ImagePickerActivity.mSelectedImages as well.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each photo view gets three roles: a long press starts a drag, a click opens the editor,
        // and the drag listener lets the view accept a drop.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline was added in API 21, so devices below it skip the outline clipping.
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
    }

    public void setIvBackground(int image, int color) {
        ivBackground.setImageResource(image);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int outerMargin) {
        // This cast works only when the container's parent gives it FrameLayout params. Each side
        // gets half the value rounded down, so 20 gives 10 and 15 gives 7.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(outerMargin / 2, outerMargin / 2, outerMargin / 2, outerMargin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
        ivImg2.setInnerMargin(innerMargin);

    }

    public void setRotation(int rotation) {
        // The sign is dropped, so -45 and 45 both rotate each photo view by 45 degrees.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
    }

    public void setCorners(int corner) {
        // Integer quarter of the input: 40 gives a radius of 10, and any input below 4 gives 0.
        int cornerRadius = corner / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Fails with IndexOutOfBoundsException when fewer than two images are in image_uris. Each
        // Uri's string is opened as a file path and resized to 700 by 700, with ic_add as the
        // placeholder and no_image on failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);

        // These tags are the per-view record of the shown Uri, which onClick and onDrag rely on.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot name and current Uri wait in static fields while the editor runs;
                // onActivityResult uses SelectedImg to route the result.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Loads a single slot with the same request setImages uses.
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
        // Anything other than RESULT_OK for SELECT_URI, or a result with isChanged false, leaves
        // the images untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list, the picture and the tag change together so they keep
                            // agreeing, and SelectedImg is emptied so an old slot name can't match
                            // again.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Cleared so that the next result without an edit changes nothing.
                        CollageEditingActivity.isChanged = false;
                    }


                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // All actions other than a drop return true, which is needed on ACTION_DRAG_STARTED for
        // this view to get the drop at all.
        int dragEvent = event.getAction();
        switch (dragEvent) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DROP:
                // A drag without a PassObject local state didn't come from dragTouchListener, so
                // it is declined.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((Collage_2_5.PassObject) event.getLocalState()).view;
                // Holding the source drawable first turns the two assignments into a swap, and the
                // tags are exchanged the same way. A self-drop exchanges a view with itself, which
                // is a no-op.
                final Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Slots 0 and 1 are rewritten from the tags after the swap. For example, with A in
                // view 1 and B in view 2, a drop of view 1 on view 2 makes them B and A; other
                // entries are kept.
                image_uris.set(0, (Uri) ivImg1.getTag());
                image_uris.set(1, (Uri) ivImg2.getTag());
                break;
        }
        return true;
    }

    /**
     * An empty ClipData is enough because onDrag only uses the PassObject local state to locate
     * the source. Returning true swallows the long press so no click follows.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new Collage_2_5.PassObject(v), 0);
            return true;
        }
    }

    /**
     * Carries the source view through the drag, and its type marks the drag as one of this
     * fragment's own.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
