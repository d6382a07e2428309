/*
 * Shows a second four-photo collage layout with the same behaviour: tiles can be restyled, tapped
 * to edit one photo, or long-pressed and dragged onto another tile to trade places. onCreateView
 * inflates the layout, binds every tile to this fragment as click and drag handler, and loads the
 * first four URIs of the picker's shared list. Each tile's tag stores the URI it shows and must
 * match the list entry at that tile's position. Tapping hands the slot key and URI over through
 * CollageEditingActivity's static fields, and onActivityResult reads them back to update the one
 * tile.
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

public class Collage_4_9 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_4_9.class.getSimpleName();
    /**
     * Request code sent to ImageEditActivity and checked again in onActivityResult.
     */
    public static final int SELECT_URI=20;
    /**
     * bindView points this at ImagePickerActivity.mSelectedImages itself, so edits and drag swaps
     * here change that list too; index 0 to 3 maps to ivImg1 to ivImg4.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    Uri u1, u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_9, container, false);
        // Order matters: setImages uses the tile fields and the list that bindView sets.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void bindView() {
        // Copies the reference only; setImages then needs at least four entries in it.
        image_uris=ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment= (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // The same three handlers on every tile: long press drags, tap edits, and drops land here.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists from Lollipop on; earlier versions skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg4.setClipToOutline(true);


    }

    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);

    }

    public void setOuterMargin(int value) {

        // Casting to FrameLayout.LayoutParams requires the container's parent to be a FrameLayout.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value per side, with integer division: 9 gives 4 pixels on each edge.
        pr1.setMargins(value/2, value/2, value/2, value/2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int value) {
        ivImg1.setInnerMargin(value);
        ivImg2.setInnerMargin(value);
        ivImg3.setInnerMargin(value);
        ivImg4.setInnerMargin(value);
    }

    public void setRotation(int value) {
        // The sign is dropped: -20 and 20 both rotate every tile 20 degrees.
        int marg = Math.abs(value);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }

    public void setCorners(int value) {
        // Integer division: 13 gives a radius of 3.
        int cornerRadius = value/4;

        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Fewer than four picked URIs makes get throw. Each URI string is opened as a file path,
     * decoded at 700x700, with ic_add as the placeholder and no_image on error.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        // Tags are set before loading finishes, so a tap during loading still sends the right URI.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // Stores the slot key and the tile's current URI in CollageEditingActivity's statics, then
        // starts the editor for a result.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri= (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri= (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

        }
    }

    /**
     * Same loading settings as setImages, so an edited tile matches the others.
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
        // Nothing changes unless the editor returns RESULT_OK for SELECT_URI.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Set by the editor when there is a new URI; otherwise no tile is touched.
                    if(CollageEditingActivity.isChanged)
                    {
                        // The slot key from onClick picks the index and tile; the list entry,
                        // image and tag are updated together, and the key is cleared so it is not
                        // reused.
                        if(CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Cleared even if no key matched, so a stale flag cannot affect the next
                        // result.
                        CollageEditingActivity.isChanged=false;
                    }


                    break;

            }
        }
    };

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The PassObject local state tells onDrag which tile was lifted. Returning true stops
            // the same press from also counting as a click.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Holds the dragged tile so onDrag can recognise drags started by this fragment.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for ACTION_DRAG_STARTED and the other events keeps the tile listening
        // until the drop arrives.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drops from drags that this fragment did not start are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uris between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // The drawables already decoded are exchanged without reloading; a drop on the
                // same tile changes nothing.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tag exchange keeps each tile's URI with the image it now shows.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Tags are swapped first, so indexOf finds the list positions of the two URIs and
                // Collections.swap exchanges them. indexOf returns the first match, so if both
                // tiles hold equal URIs both indexes are the same and the list stays as it was.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));


                break;
        }

        return true;
    }

}
