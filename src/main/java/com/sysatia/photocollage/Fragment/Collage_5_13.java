/*
 * Shows five chosen photos as tiles of a collage, opens one tile in an editing screen when tapped,
 * and swaps two tiles when one is long-pressed and dropped on another. onCreateView inflates the
 * layout, bindView wires each TouchImageView to this fragment's click and drag handlers, and
 * setImages loads the first five Uris of the shared list into the tiles, storing each Uri as the
 * tile's tag. A tap passes the tile's slot name and Uri through static fields of
 * CollageEditingActivity, and onActivityResult reads them back to replace that slot. The public
 * setters let the host restyle the background, margins, rotation and corners.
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

/**
 * One instance serves as the click and drop handler for all five tiles, while a separate
 * long-click listener per tile starts the drags.
 */
public class Collage_5_13 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_5_13.class.getSimpleName();
    /**
     * Request code sent with startActivityForResult in onClick and matched in onActivityResult;
     * results carrying any other code are ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * Static, so every instance of this class shares it. Index i holds the Uri shown in
     * ivImg(i+1), a pairing that onActivityResult and onDrag both keep.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5;
    private View rootview;
    Uri u1, u2;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_5_13, container, false);

        // bindView must run first, since setImages uses the tile fields and the list it assigns.
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Takes the picker's list object itself rather than a copy, so the set and swap calls
        // below change that list wherever else it is read.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Long clicks start a drag from this tile, while taps and drops are handled by this
        // fragment.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the call.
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

    }

    /**
     * colorId goes straight to setBackgroundColor, so it must be a packed color value; the image
     * resource is drawn over that color.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout, or it throws
        // ClassCastException. Half the margin goes on each edge with integer division: margin 9
        // gives 4 on every side.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        // The same value is handed to every tile; TouchImageView decides how it is applied.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // The sign is dropped, so -15 and 15 both turn each tile 15 degrees clockwise. Each tile
        // rotates about its own pivot, not the collage as a whole.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four: an input of 20 gives radius 5, and any input from 0 to 3 gives
        // 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {

        // Needs at least five entries, or get throws IndexOutOfBoundsException. Each Uri's string
        // form is used as a file path, so only path-like strings load. Picasso loads
        // asynchronously, shows ic_add meanwhile, shows no_image on failure and decodes at 700 by
        // 700.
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

        // The tags carry each tile's Uri: onClick reads them to choose the file to edit, and
        // onDrag swaps them along with the pictures.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));

    }

    /**
     * Returning true consumes the long press, so onClick does not also fire for it.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the dragged view travels instead as local state in a
            // PassObject, which onDrag checks for and which only views in this same activity can
            // see.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject myObject = new PassObject(v);
            v.startDrag(data, shadowBuilder, myObject, 0);
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        // Each case writes the slot name and the tile's current Uri to static fields of
        // CollageEditingActivity before the launch, because onActivityResult reads those same
        // fields to know what to replace.
        switch (view.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_13.SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_13.SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_13.SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_13.SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_5_13.SELECT_URI);
                break;
        }
    }

    /**
     * Uses the same request as setImages, applied to one replaced tile.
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
        // Cancelled results, other request codes and results where isChanged is false leave every
        // tile unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The slot name from onClick picks the list index and the tile: img1 maps
                        // to index 0 and ivImg1, up to img5 and index 4. Clearing SelectedImg
                        // stops a later result from landing on the same slot again.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // This loads the edited image resized through Picasso, like setImages.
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
                        }
                        // Cleared even when no slot name matched, so a stale flag cannot trigger a
                        // later replacement.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DROP:
                if (!(dragEvent.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and tags between the drop target and the dragged view
                ImageView view1 = (ImageView) view;
                // Local state is a PassObject here; a drag started anywhere else was ignored
                // above. Dropping a tile on itself swaps it with itself and changes nothing.
                ImageView Oldview = (ImageView) ((PassObject) dragEvent.getLocalState()).view;

                // Only the pictures move; both views keep their places in the layout.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view1.getDrawable());
                view1.setImageDrawable(transitionDrawable);

                // The tag swap keeps each Uri with its moved picture, so later taps edit the right
                // file. image_uris entries are swapped too.
                Uri olduri = (Uri) view.getTag();
                view.setTag(Oldview.getTag());
                Oldview.setTag(olduri);
                // Example: dragging ivImg1 (tag A, index 0) onto ivImg3 (tag C, index 2). After
                // the tag swap ivImg3 holds A and ivImg1 holds C, indexOf gives 0 and 2, and the
                // list becomes C, B, A, so index order again matches tile order.
                Collections.swap(image_uris, image_uris.indexOf(view.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;

            default:
                break;
        }
        // Returning true for every other action, including ACTION_DRAG_STARTED, keeps each tile
        // receiving this drag's events, so the drop target later gets ACTION_DROP.
        return true;
    }

    /**
     * Wraps the dragged view so onDrag can tell drags started by dragTouchListener from any other
     * local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
