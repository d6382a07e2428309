/*
 * Shows one picked photo as a single-cell collage, using layout fragment_collage_1_10, and lets
 * the host screen restyle it. onCreateView inflates the layout, then bindView adopts the picker's
 * shared URI list and wires the cell's listeners before setImages loads the first URI. A click
 * stores the cell name and its URI in CollageEditingActivity's static fields and opens
 * ImageEditActivity; onActivityResult reads those fields back, so they carry state between the two
 * screens. A long press starts a drag whose local state is a PassObject, and a drop swaps
 * drawables and URI tags between source and target.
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

public class Collage_1_10 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_1_10.class.getSimpleName();

    LinearLayout fl_Container_Fragment;
    /**
     * Replaced in bindView by the picker's list reference, so writes here also change
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    public static final int SELECT_URI = 20;

    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2;
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_10, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Shares the reference, not a copy; setImages needs at least one element or get(0) throws
        // IndexOutOfBoundsException.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);

        // The one cell is drag source, click target and drop target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }

    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the margin goes on each side, rounding down: 20 gives 10, 15 gives 7.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // A negative value such as -30 becomes 30 degrees, so the cell only turns one way.
        ivImg1.setRotation(Math.abs(rotation));
    }

    public void setCorners(int radious) {
        // A value of 40 gives a radius of 10; anything below 4 gives 0.
        ivImg1.setCORNER_RADIUS(radious / 4);
    }

    private void setImages() {
        // The URI string is used as a file path; ic_add shows while loading and no_image on
        // failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        // The tag holds the current URI, read by onClick and swapped by onDrag.
        ivImg1.setTag(image_uris.get(0));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // "img1" tells onActivityResult which cell the edit belongs to.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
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
        // On any other result the static fields keep their values and the cell stays as is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // The edited URI is applied only when isChanged is set.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list slot, the loaded image and the tag are updated together to
                            // stay in step.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared for any cell name, so the same edit is not applied again on a
                        // later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                // The local state is only set by dragTouchListener within this fragment. A drag
                // from anywhere else gives no PassObject and is ignored above.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // Only this cell starts or accepts drags here, so source and target are the same
                // view and the swap changes nothing visible.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tags move with the drawables so a later click edits the URI now shown.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);

                break;
        }

        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the later
        // drop.
        return true;
    }

    /**
     * Carries the dragged view as drag local state, which Android hands only to views in the same
     * process.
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
            // The clip is empty because the payload travels in the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags 0 keep the drag inside this app's windows.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }


}
