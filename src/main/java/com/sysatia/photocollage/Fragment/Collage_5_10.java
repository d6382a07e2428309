/*
 * Lays out a five-picture collage and keeps the tiles, their Uri tags and the shared image_uris
 * list in step. onCreateView inflates the layout, then bindView attaches click, long-press and
 * drag listeners to the five TouchImageViews, and setImages loads the picker's first five Uris
 * into them. A tap hands the tile's slot name and Uri to ImageEditActivity through static fields
 * of CollageEditingActivity, and onActivityResult uses the same fields to reload only that tile. A
 * long-press drag dropped on another tile swaps the two pictures and their Uris. The public style
 * setters work on the bound views, so they need onCreateView to have run first.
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

public class Collage_5_10 extends Fragment implements View.OnClickListener,View.OnDragListener{
    private static final String TAG ="Collage_5_10";
    public static final int SELECT_URI = 20;
    private View rootview;
    /**
     * One static list for all instances; after bindView it is the picker's own mSelectedImages
     * object, so every set below writes into that list too.
     */
    public static ArrayList<Uri> image_uris=new ArrayList<>();
    Uri u1,u2;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: bindView fills the tile fields and image_uris that setImages then
        // reads.
        rootview = inflater.inflate(R.layout.fragment_collage_5_10, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        // Shares the picker's list rather than copying it; slot 0 feeds iv_Image1 and slot 4 feeds
        // iv_Image5.
        image_uris= ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground=(ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Every tile is registered both to start drags on long press and to receive drops, so any
        // pair of tiles can be swapped.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping is only available from API 21, so older devices draw the tiles without
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
     ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
     ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ivImg5.setClipToOutline(true);
        }

    }

    /**
     * The colour is set as the background of the same view that shows the drawable, so it appears
     * only where the drawable leaves space or is transparent.
     */
    public void setIvBackground(int image,int Colour){
        ivBackground.setImageResource(image);
        ivBackground.setBackgroundColor(Colour);
    }
    /**
     * Each side gets half the value, truncated: 20 gives 10 per side and 7 gives 3. The cast
     * assumes the container holds FrameLayout.LayoutParams and throws ClassCastException
     * otherwise.
     */
    public void setOuterMargin(int mar){
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins(mar/2,mar/2,mar/2,mar/2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }
    public void setInnerMargin(int margin){
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
    }
    /**
     * The sign is dropped, so -20 and 20 both pass 20 to each tile.
     */
    public void setRotation(int mag){
        int marg=Math.abs(mag);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);

    }
    /**
     * The radius passed on is a quarter of the input with integer division: 12 becomes 3 and 2
     * becomes 0.
     */
    public void setCorners(int rad){
        int mrad = rad / 4;
        ivImg1.setCORNER_RADIUS(mrad);
        ivImg2.setCORNER_RADIUS(mrad);
        ivImg3.setCORNER_RADIUS(mrad);
        ivImg4.setCORNER_RADIUS(mrad);
        ivImg5.setCORNER_RADIUS(mrad);
    }
    /**
     * Needs at least five Uris in image_uris; with fewer, get throws IndexOutOfBoundsException and
     * no tags are set. Each Uri string is opened as a file path, scaled to 700x700, showing ic_add
     * while loading and no_image on failure.
     */
    private void setImages(){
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

        // These tags are what onClick passes to the editor and what onDrag exchanges when tiles
        // are swapped.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }
    /**
     * Stores the tapped tile's slot name and current Uri in static fields of
     * CollageEditingActivity before opening the editor, because onActivityResult reads those same
     * fields rather than the returned Intent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri=(Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri=(Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;


        }
    }



    /**
     * The same request as setImages, so an edited picture is decoded at the same size and shows
     * the same placeholder and error images.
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
        // Nothing changes unless the editor returned RESULT_OK and set isChanged; the tile, its
        // tag and the list keep their old Uri otherwise.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // Like setImages, this loads through Picasso with the 700x700 resize.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Emptying the slot name stops a later result that was not preceded by
                            // a tap from matching any tile.
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Cleared whichever tile was updated, so each new edit has to raise the
                        // flag again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Every action other than a refused drop returns true, which keeps this tile subscribed to the
     * rest of the drag so it can receive ACTION_DROP.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        final int action = event.getAction();
        switch(action) {
            case DragEvent.ACTION_DROP:
                // Drags that did not come from this fragment's long-click listener lack this
                // class's PassObject and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                //Data of Image which is drag to Another Imageview
                ImageView view=(ImageView) v;


                //Data of which Imageview is Drag
                PassObject passObjectrepair=(PassObject)event.getLocalState();
                ImageView Oldview=(ImageView)passObjectrepair.view;

                //Then Swap Both Images
                Drawable transitionDrawable=Oldview.getDrawable();


                // If the source and target are the same tile, both swaps exchange a value with
                // itself and the tile is unchanged.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                //Swap Uri
                Uri imgUri=(Uri) v.getTag();

                // The Uri tags follow their images, and image_uris is kept in the same order as the
                // tiles.
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Example: dropping tile 2 (Uri B) on tile 5 (Uri E) tags tile 5 with B and tile 2
                // with E, then writes B to slot 4 and E to slot 1.
                image_uris.set(tileIndex(v), (Uri) v.getTag());
                image_uris.set(tileIndex(Oldview), (Uri) Oldview.getTag());


                break;
        }
        return true;


    }


    /**
     * Maps a tile's view id to its list slot; any id other than the first four tiles' falls to
     * slot 4, which is iv_Image5's.
     */
    private int tileIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            default: return 4;
        }
    }

    /**
     * Wraps the dragged tile so onDrag can recover it from the drag's local state, which Android
     * passes only to views in the activity that started the drag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }



    /**
     * Begins a drag of the pressed tile, with a shadow drawn from that view; returning true
     * consumes the long press, so no click fires on release.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // startDrag requires a ClipData, but this fragment identifies the source tile only
            // through the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }
}
