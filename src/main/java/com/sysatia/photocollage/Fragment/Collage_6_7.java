/*
 * Shows a six-tile photo collage: each tile loads one image from a shared Uri list, tapping a tile
 * opens the image editor, and dragging one tile onto another swaps their images. onCreateView
 * inflates the layout, then bindView wires listeners and aliases the list, then setImages fills
 * the tiles, so the public setters only work after that has run. Each tile's tag holds its current
 * Uri, and the list, the tags and the drawables are kept in step on edit and on swap. The tap and
 * its later result are linked only through static fields on CollageEditingActivity (SelectedImg,
 * selectedUri, isChanged).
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

public class Collage_6_7  extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Static, so every instance shares it; bindView replaces it with the picker's list object, so
     * later set and swap calls change that same list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;

    Uri uri1;
    Uri uri2;

    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    public static final int SELECT_URI = 20;


    private static final String TAG = "Collage_6_7";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_6_7,container,false);

        // bindView must come before setImages, which writes into the ivImg fields that bindView
        // assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Collage_6_7() {
    }


    private void bindView() {
        // A reference assignment, not a copy; setImages reads indexes 0 to 5 of this list.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Every tile is both a drag source (long click) and a drop target (drag listener), and a
        // tap opens the editor for that tile.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, hence the version guard; repeated for each
        // tile.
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


        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
    }



    /**
     * setBackgroundColor takes a color value, not a resource id, while res_id is an image resource
     * drawn on top of it.
     */
    public void setIvBackground(int res_id ,int color_id) {
        ivBackground.setImageResource(res_id);
        ivBackground.setBackgroundColor(color_id);
    }



    /**
     * The cast assumes the container's parent is a FrameLayout. Half the value goes on each edge,
     * with integer division, so 20 gives 10 per side and 5 gives 2.
     */
    public void setOuterMargin (int marginInPixel) {
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();

        llp.setMargins(marginInPixel/2,marginInPixel/2,marginInPixel/2,marginInPixel/2);
        fl_Container_Fragment.setLayoutParams(llp);
    }

    /**
     * The same value is forwarded to all six tiles.
     */
    public void setInnerMargin (int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
        ivImg2.setInnerMargin(innerMargin);
        ivImg3.setInnerMargin(innerMargin);
        ivImg4.setInnerMargin(innerMargin);
        ivImg5.setInnerMargin(innerMargin);
        ivImg6.setInnerMargin(innerMargin);
    }

    /**
     * The sign is dropped, so -15 and 15 both rotate every tile by 15 degrees.
     */
    public void setRotation (int rotation) {
        int value = Math.abs(rotation);
        ivImg1.setRotation(value);
        ivImg2.setRotation(value);
        ivImg3.setRotation(value);
        ivImg4.setRotation(value);
        ivImg5.setRotation(value);
        ivImg6.setRotation(value);
    }

    /**
     * Integer division by 4: 40 gives a radius of 10, and anything below 4 gives 0.
     */
    public void setCorners (int corners) {
        int value = corners / 4;
        ivImg1.setCORNER_RADIUS(value);
        ivImg2.setCORNER_RADIUS(value);
        ivImg3.setCORNER_RADIUS(value);
        ivImg4.setCORNER_RADIUS(value);
        ivImg5.setCORNER_RADIUS(value);
        ivImg6.setCORNER_RADIUS(value);
    }



    /**
     * Needs at least six entries in image_uris, or get throws IndexOutOfBoundsException. Each
     * Uri's string is treated as a file path and the image is scaled to 700x700. ic_add shows
     * while loading and no_image shows if the load fails.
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
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);


        Picasso.with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);



        // The tags are what onClick hands to the editor and what onDrag swaps, so they must match
        // the list order set here.
        ivImg1.setTag(image_uris.get(0));

        ivImg2.setTag(image_uris.get(1));

        ivImg3.setTag(image_uris.get(2));

        ivImg4.setTag(image_uris.get(3));

        ivImg5.setTag(image_uris.get(4));

        ivImg6.setTag(image_uris.get(5));


    }

    /**
     * Makes the same Picasso request as setImages, for one tile after an edit.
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
    public void onClick(View v) {

        // Each case stores the slot name and that tile's current Uri in CollageEditingActivity's
        // static fields before launching the editor. onActivityResult reads them back, because the
        // result Intent is not used.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4, SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5, SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                Intent intent6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent6, SELECT_URI);
                break;
        }
    }


    /**
     * Acts only on RESULT_OK for SELECT_URI, and only when the editor set isChanged. The slot
     * string picks the index and the tile: "img3" updates image_uris[2], ivImg3 and its tag.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if(CollageEditingActivity.isChanged){
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Update the list, then reload the tile, then retag it, so all three
                            // agree on the new Uri.
                            image_uris.set(0,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);

                            // Cleared so a later result cannot be applied to this slot again.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5,CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        }






                        // Reset even if SelectedImg matched no slot, so a stale change flag never
                        // carries over to the next result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }



    /**
     * Only ACTION_DROP does any work. Returning true for the other actions, including
     * ACTION_DRAG_STARTED, keeps this view receiving the rest of the drag events.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drops that did not start from this class's long-click listener carry no
                // PassObject and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // v is the tile dropped onto and OldView is the tile the drag started from.
                ImageView NewView = (ImageView)v;
                ImageView OldView = (ImageView) (((Collage_6_7.PassObject) event.getLocalState())).view;
                Drawable OldImage = OldView.getDrawable();

                // The drawables are swapped directly, so no image is reloaded.
                OldView.setImageDrawable(NewView.getDrawable());
                NewView.setImageDrawable(OldImage);

                // Tags are swapped the same way as drawables, and so are the image_uris entries.
                Uri uri = (Uri) v.getTag();
                v.setTag(OldView.getTag());
                OldView.setTag(uri);
                // Example: the source has tag u0 at index 0 and the target has tag u3 at index 3.
                // After the tag swap the target holds u0 and the source holds u3, so the swap
                // exchanges indexes 0 and 3. Dropping a tile on itself gives equal indexes and no
                // change. With duplicate Uris, indexOf finds the first match.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(OldView.getTag()));

                break;
        }
        return true;
    }

    /**
     * Starts a drag from the long-pressed tile. The ClipData is empty because the source view
     * travels as local state.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // Create a new ClipData.
            ClipData data = ClipData.newPlainText("", "");
            // The drag shadow is drawn from the pressed tile itself.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // Local state is delivered only inside this app's process, where onDrag reads it back
            // through getLocalState.
            Collage_6_7.PassObject obj = new Collage_6_7.PassObject(view);
            view.startDrag(data, shadowBuilder, obj, 0);
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Holds the view a drag started from; onDrag tests for this type to accept a drop.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
