/*
 * Shows a three-photo collage: bindView links image_uris to the picker's selected list, and
 * setImages loads its first three entries into three TouchImageView slots. Each slot's view tag
 * holds its current URI. Tapping a slot stores that slot and its URI in static fields of
 * CollageEditingActivity and opens ImageEditActivity. On a changed result, the edited URI replaces
 * that slot's list entry, picture and tag. A long-press drag onto another slot swaps both
 * pictures, tags and list entries, and the public setters restyle the layout, so they rely on
 * onCreateView having bound the views first.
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

public class Collage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener{


    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    private View rootview;
    private static final String TAG = "Collage_3_1";
    /**
     * Static, so every instance of this fragment and any other class reading it see the same list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    Uri u1, u2;


    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // bindView has to run before setImages, which reads image_uris and the three image views
        // that bindView assigns.
        rootview = inflater.inflate(R.layout.fragment_collage_3_1, container, false);
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void bindView() {
        // This shares the picker's list object instead of copying it, so every later set and swap
        // here also changes ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Every slot gets the same three hooks: a long press starts a drag, a tap opens the
        // editor, and drops are handled by onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API level 21, so older devices skip outline clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }

    }

    /**
     * backgroundId is a drawable drawn as the image; colorId is a color value painted behind it.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to give it FrameLayout parameters. The margin
        // is halved for each side, so 20 gives 10 on the left, top, right and bottom.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);

    }

    public void setRotation(int rotation) {
        // The sign is dropped, so -15 and 15 give all three views the same rotation.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }

    public void setCorners(int radious){
        // Integer division by four: 30 becomes 7, and anything from 0 to 3 becomes 0.
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }


    /**
     * Needs at least three URIs in image_uris, or get throws IndexOutOfBoundsException. Each URI's
     * string is opened as a file path and resized to 700 by 700 pixels; ic_add shows while it
     * loads and no_image if it fails.
     */
    private void setImages() {

        Picasso.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        // Each tag holds the slot's current URI, which onClick, onActivityResult and onDrag read
        // and rewrite instead of using a list index.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    /**
     * Stores the tapped slot's name and URI in CollageEditingActivity's static fields before
     * starting ImageEditActivity under SELECT_URI.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same loading settings as setImages, for one slot replaced after an edit.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    /**
     * Acts only on RESULT_OK for SELECT_URI while CollageEditingActivity.isChanged is true. The
     * new URI is read from CollageEditingActivity.selectedUri, not from the returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case SELECT_URI:
                        if (CollageEditingActivity.isChanged) {
                            // SelectedImg picks the slot, "img1" to "img3" for indexes 0 to 2. The
                            // list entry, picture and tag are updated together so they stay
                            // matched, then SelectedImg is cleared.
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
                            }
                            // Reset whether or not a slot name matched, so the flag does not carry
                            // over to a later result.
                            CollageEditingActivity.isChanged = false;
                        }
                        break;
                }

            }

    }

    /**
     * Only ACTION_DROP does any work. Every other action returns true, which keeps this view
     * receiving the drag's later events, including the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch(event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Drops whose local state is not a PassObject, such as drags not started by
                // dragTouchListener, are refused with false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v; // current view
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view; // First dragged view

                // Keeps the dragged view's drawable before it is overwritten, so the two pictures
                // swap without reloading.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                Uri imgUri = (Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, indexOf finds each URI's old list position and swaps them
                // into view order. Example: list [A, B, C], ivImg1 (tag A) dropped on ivImg3 (tag
                // C); the tags become ivImg3=A and ivImg1=C, indexOf(A)=0 and indexOf(C)=2, so the
                // list becomes [C, B, A]. Dropping a view on itself swaps an index with itself and
                // changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }


    /**
     * Carries the view where the drag started as the drag's local state, so onDrag can find the
     * other half of the swap.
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
            // The clip data is empty because the payload travels in the PassObject. Returning true
            // consumes the long press, so the tap handler does not also run.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder sb = new View.DragShadowBuilder(v);
            v.startDrag(data, sb, new PassObject(v), 0);
            return true;
        }
    }






}
