/*
 * Displays the first selected photo in a one-cell collage frame and exposes setters the host uses
 * to restyle it. onCreateView calls bindView, which wires ivImg1 and points image_uris at the
 * picker's selection list, and then setImages loads the first Uri. Tapping passes the image's Uri
 * to ImageEditActivity through static fields of CollageEditingActivity, and onActivityResult reads
 * those statics back to replace slot 0 and reload the view. A long press starts a drag that
 * carries a PassObject, and onDrag swaps drawables and Uri tags when it is dropped.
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

public class Collage_1_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_1_3";
    /**
     * Static and shared by all instances. bindView points it at the picker's list object itself,
     * so a set() here is visible through ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2;
    Uri u1, u2;
    private View rootview;

    public Collage_1_3() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_3, container, false);
        // Order matters: setImages uses image_uris and ivImg1, and bindView is what assigns them.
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


        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // Casting to FrameLayout.LayoutParams assumes a FrameLayout parent; any other parent
        // throws ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The margin is split in half by integer division for every side: 20 gives 10, and 15
        // gives 7.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
    }

    public void setRotation(int rotate) {
        ivImg1.setRotation(Math.abs(rotate));
    }

    public void setCorners(int radius) {
        // The radius is divided by four using integer division: 40 gives 10, and 0 through 3 give
        // 0.
        ivImg1.setCORNER_RADIUS(radius / 4);
    }

    private void setImages() {
        // Needs at least one selected image, since get(0) on an empty list throws
        // IndexOutOfBoundsException. The Uri string is used as a file path and decoded at 700 by
        // 700, with ic_add as the placeholder and no_image on failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        // The tag keeps the Uri that onClick sends to the editor and that onDrag exchanges with
        // the picture.
        ivImg1.setTag(image_uris.get(0));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The editor's input is passed through static fields instead of Intent extras;
                // "img1" marks the slot for onActivityResult.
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
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Storing the edit in the shared list keeps it if the view is rebuilt
                            // and setImages runs again.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whichever slot the marker named, so a stale flag cannot apply to a
                        // later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Drawable transitionDrawable;
        ImageView view;
        ImageView Oldview;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Only drags started by this class's long-press listener carry a PassObject. Other
                // drags get false, meaning the drop is not consumed.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap drawables and uri tags between the dragged view and the drop target
                view = (ImageView) v;
                Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // Keeping the source drawable first lets both views exchange images. The Uri tags
                // are exchanged too, so tapping afterwards edits the image on screen.
                transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            default:
                break;
        }
        // Returning true for all events, drag start included, keeps this view receiving the drag
        // through to the drop.
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty because the dragged view goes as local state. Returning true
            // consumes the long press, so no click fires after it.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
