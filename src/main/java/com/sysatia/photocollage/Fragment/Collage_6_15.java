/*
 * Shows six picked images in a fixed collage layout. Tapping a slot opens an editor for that
 * image, and long-press dragging one slot onto another swaps them. bindView takes the shared list
 * of picked URIs and wires six TouchImageViews for click, long-click and drag. setImages then
 * loads the first six URIs with Picasso and stores each URI as that view's tag. A click writes the
 * slot name and its tag URI into static fields of CollageEditingActivity before starting
 * ImageEditActivity, and onActivityResult reads the same fields back. Both the result handler and
 * the drop handler keep each slot's drawable, tag and list entry in step, and public setters let
 * the host change margins, rotation, corners and background.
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

public class Collage_6_15 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_6_15.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult acts only when it
     * gets this code back.
     */
    public static final int SELECT_URI = 20;


    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6;
    /**
     * Index i belongs to ivImg(i+1): index 0 to ivImg1, index 5 to ivImg6. Because the field is
     * static, every instance of this fragment shares it.
     */
    public static ArrayList<Uri> image_uris=new ArrayList<>();

    Uri u1,u2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated first because bindView looks up its children in rootview, and
        // setImages needs the fields that bindView fills.
        rootview = inflater.inflate(R.layout.fragment_collage_6_15, container, false);
        bindView();
        setImages();


        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Only the reference is assigned, so the later set and swap calls change
        // ImagePickerActivity.mSelectedImages itself. The list must hold at least six entries, or
        // setImages throws IndexOutOfBoundsException.
        image_uris=ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each slot is a drag source through long press, opens the editor on click, and accepts
        // drops from the other slots through onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline only exists from API 21 (Lollipop), so on older devices the content is
        // not clipped to the view outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
    }

    /**
     * backgroundId is resolved as a drawable resource, but colorId goes straight to
     * setBackgroundColor as a colour value and is not looked up as a resource.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast assumes the container sits in a FrameLayout, or it throws ClassCastException.
        // Half the margin goes on each side, so margin 20 gives 10 px on each side and 20 px in
        // total between opposite edges.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }


    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Negative input is folded to positive: both -15 and 15 rotate every slot by 15 degrees
        // about its own pivot.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four: radious 10 gives a corner radius of 2, and anything below 4
        // gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {

        // new File(uri.toString()) reads the URI text as a file path, so entries must be plain
        // paths. If loading fails, Picasso shows no_image, and it shows ic_add while loading. Each
        // image is resized to 700x700.
        Picasso.with(getActivity())
                .load( new File(image_uris.get(0).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
            
        
        Picasso.with(getActivity())
                .load( new File(image_uris.get(1).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity())
                .load( new File(image_uris.get(2).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        Picasso.with(getActivity())
                .load( new File(image_uris.get(3).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        Picasso.with(getActivity())
                .load( new File(image_uris.get(4).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);

        Picasso.with(getActivity())
                .load( new File(image_uris.get(5).toString() ))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);


        // Tags hold each slot's current URI. onClick hands that URI to the editor, and onDrag
        // swaps tags so the URI moves with its image.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));

    }


    @Override
    public void onClick(View view) {
            // Each case stores which slot was tapped as "img1" to "img6", plus that slot's URI, in
            // static fields of CollageEditingActivity. It then starts ImageEditActivity with
            // SELECT_URI, and onActivityResult uses these fields to find the slot to update.
            switch (view.getId()) {
                case R.id.iv_Image1:
                    CollageEditingActivity.SelectedImg = "img1";
                    CollageEditingActivity.selectedUri= (Uri) ivImg1.getTag();
                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                    break;
                case R.id.iv_Image2:
                    CollageEditingActivity.SelectedImg = "img2";
                    CollageEditingActivity.selectedUri=(Uri)ivImg2.getTag();
                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                    break;
                case R.id.iv_Image3:
                    CollageEditingActivity.SelectedImg = "img3";
                    CollageEditingActivity.selectedUri=(Uri)ivImg3.getTag();

                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);


                    break;
                case R.id.iv_Image4:
                    CollageEditingActivity.SelectedImg = "img4";
                    CollageEditingActivity.selectedUri=(Uri)ivImg4.getTag();
                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                    break;
                case R.id.iv_Image5:
                    CollageEditingActivity.SelectedImg = "img5";
                    CollageEditingActivity.selectedUri=(Uri)ivImg5.getTag();
                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                    break;
                case R.id.iv_Image6:
                    CollageEditingActivity.SelectedImg = "img6";
                    CollageEditingActivity.selectedUri=(Uri)ivImg6.getTag();
                    startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                    break;


            }

    }


    /**
     * Uses the same Picasso settings as setImages, so a replaced image keeps the same size,
     * placeholder and error drawable.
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
        // Results other than RESULT_OK are ignored, and SelectedImg and selectedUri then keep
        // their values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    // The slot is only replaced when isChanged is true. Example: SelectedImg
                    // "img3" updates list index 2, ivImg3's image and ivImg3's tag with the edited
                    // URI.
                    if (CollageEditingActivity.isChanged) {

                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name stops a later result from matching this slot
                            // again.
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // The flag is reset even if SelectedImg matched no slot, so the next
                        // result must set it again to change anything.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // A drop whose local state is not a PassObject did not start from one of these
                // slots. It is refused by returning false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                // v is the slot receiving the drop, and Oldview, taken from the PassObject, is the
                // slot where the drag began.
                ImageView view = (ImageView) v;

                PassObject tempObj = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) tempObj.view;

                // The source's drawable is held in a temporary variable before being overwritten,
                // so the two displayed images swap places.
                Drawable tempDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());

                view.setImageDrawable(tempDrawable);




                // Tags and list entries are swapped the same way so the URIs follow the images.
                // Example: dragging slot 1 onto slot 4 gives slotIndex 3 and 0 and swaps list
                // entries 0 and 3. A drop onto its own slot changes nothing.
                Uri imgUri=(Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                Collections.swap(image_uris, slotIndex(v), slotIndex(Oldview));




                break;
            case DragEvent.ACTION_DRAG_ENDED:

            default:
                break;
        }
        // Returning true for ACTION_DRAG_STARTED tells the framework this view wants the drag,
        // which it needs before it will deliver ACTION_DROP to it.
        return true;
    }


    /**
     * Starts a drag from the pressed slot. Returning true consumes the long press, so it does not
     * also count as a click.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty. The actual payload is the local state, a PassObject holding
            // the source view, which onDrag reads back with getLocalState.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
           v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Maps a slot's view id to its index in image_uris and returns -1 for any other id. Only the
     * six slots are registered as drag sources and targets here.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return -1;
        }
    }

    /**
     * Wraps the source view so onDrag can tell, with instanceof, that a drag began from one of
     * this fragment's slots.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
