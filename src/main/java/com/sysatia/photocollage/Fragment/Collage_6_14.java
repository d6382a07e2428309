/*
 * Shows a six-photo collage, loading the first six picked images into six touch-enabled slots and
 * letting the user restyle, edit or rearrange them. Each slot's view tag holds the Uri it
 * currently shows, and the shared static list image_uris is kept in the same order as the slots. A
 * tap records the slot in static fields of CollageEditingActivity and opens ImageEditActivity; on
 * return, the edited Uri replaces that slot's list entry, image and tag. A long press starts a
 * drag, and a drop swaps image, tag and list entry between two slots. The public setters apply
 * margin, rotation, corner and background settings from the hosting screen to the container or to
 * every slot.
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

public class Collage_6_14 extends Fragment implements View.OnClickListener, View.OnDragListener {


    private static final String TAG = "Collage_6_14";
    /**
     * Same list object as ImagePickerActivity.mSelectedImages once bindView runs, so set and swap
     * calls here also change the picker's list. Index i belongs to slot i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code for ImageEditActivity; onActivityResult acts only on this code.
     */
    public static final int SELECT_URI = 20;

    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;

    Uri u1, u2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages writes into the slot fields that
        // bindView looks up.
        rootview = inflater.inflate(R.layout.fragment_collage_6_14, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Copies the reference, not the contents, so edits made later in this fragment show up in
        // the picker's list too.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and each slot is also a drop target.
        // All six slots get these same three listeners.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline only exists from API 21 on, so older devices skip it.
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
     * colorId goes to setBackgroundColor, which reads it as a packed colour value, not as a
     * resource id. The image resource is drawn on top of that colour.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        this.ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {

        // The cast needs the container's parent to be a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the margin goes on each side, so a margin of 20 gives 10 px on each of the four
        // edges.
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        fl_Container_Fragment.setLayoutParams(lp);
    }

    public void setInnerMargin(int margin) {

        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);

    }

    /**
     * Negative input is mirrored, for example -15 becomes 15 degrees, so every slot turns the same
     * way by the same amount.
     */
    public void setRotation(int rotation) {

        rotation = Math.abs(rotation);
        ivImg1.setRotation(rotation);
        ivImg2.setRotation(rotation);
        ivImg3.setRotation(rotation);
        ivImg4.setRotation(rotation);
        ivImg5.setRotation(rotation);
        ivImg6.setRotation(rotation);

    }

    public void setCorners(int radious) {

        // Integer division, so 10 becomes 2 and anything from 0 to 3 becomes 0.
        radious = radious / 4;
        ivImg1.setCORNER_RADIUS(radious);
        ivImg2.setCORNER_RADIUS(radious);
        ivImg3.setCORNER_RADIUS(radious);
        ivImg4.setCORNER_RADIUS(radious);
        ivImg5.setCORNER_RADIUS(radious);
        ivImg6.setCORNER_RADIUS(radious);


    }

    /**
     * Needs at least six Uris in image_uris; ArrayList.get throws IndexOutOfBoundsException when
     * there are fewer.
     */
    private void setImages() {
        {
            // Each Uri's string form is read as a local file path. Picasso shows ic_add while
            // loading and no_image if the file can't be decoded.
            Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
            Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
            Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
            Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
            Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
            Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);


            // The tag is where onClick and onDrag later read each slot's Uri, so it must match the
            // image loaded above.
            ivImg1.setTag(image_uris.get(0));
            ivImg2.setTag(image_uris.get(1));
            ivImg3.setTag(image_uris.get(2));
            ivImg4.setTag(image_uris.get(3));
            ivImg5.setTag(image_uris.get(4));
            ivImg6.setTag(image_uris.get(5));



        }


    }

    @Override
    public void onClick(View view) {
        // Every case passes the chosen slot through static fields on CollageEditingActivity, not
        // Intent extras. onActivityResult reads them back when the editor returns.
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
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same file-path loading, size and placeholders as setImages, so replaced images look
     * the same as the first ones.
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
                case SELECT_URI: {
                    // The Uri is replaced only when the editor set isChanged; a cancelled result
                    // or an unchanged image leaves the slot as it was.
                    if (CollageEditingActivity.isChanged) {
                        // The slot name written in onClick picks the list index: "img1" maps to 0,
                        // up to "img6" which maps to 5.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name means a repeated result can't write to this slot
                            // again.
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
                        // Reset for every change, including a name that matches no slot, so the
                        // next edit starts clean.
                        CollageEditingActivity.isChanged = false;
                    }
                }
            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
        // receiving the rest of the drag's events.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Local state is only filled in by dragTouchListener, so a drop from any other
                // drag source is refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                // Swap images and tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The source view comes from the drag's local state, because the empty ClipData
                // carries no data.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Swaps the Uri tags as well as the drawables, so a later tap on either slot opens
                // the image it now shows.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // The shared list follows the slots so later edits and saves use the right index.
                Collections.swap(image_uris, slotIndex(Oldview), slotIndex(v));
                break;
        }

        return true;
    }

    /**
     * Maps a slot view to its index in image_uris and returns -1 for any other id. Only the six
     * slots are drag sources and drop targets, so onDrag only ever passes slot views.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
        }
        return -1;
    }

    /**
     * Used on every slot. It starts a platform drag with a shadow of the pressed view and passes
     * that view as local state.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View menuItemView) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(menuItemView);

            // The ClipData is an empty placeholder; the PassObject local state is what onDrag
            // reads. Flags 0 keep the drag inside this window.
            menuItemView.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new PassObject(menuItemView), 0);

            // Returning true consumes the long press, so the slot's click listener doesn't also
            // fire.
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can tell its own drags apart by type.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
