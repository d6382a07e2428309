/*
 * Shows a three-photo collage whose slots are filled from the picker's shared selection list. A
 * tap opens a slot for editing, and a long-press drag swaps two slots. onCreateView inflates the
 * layout, bindView wires the slots and the list, and setImages loads list positions 0 to 2. Edits
 * pass through static fields on CollageEditingActivity: onClick writes the slot name and Uri, and
 * onActivityResult reads them back to replace that slot. Each slot's view tag holds its current
 * Uri, and drops and edits keep tags and list order in step.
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

public class Collage_3_4 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_3_4";
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    private View rootview;
    Uri u1, u2;
    /**
     * Static, so every instance shares it; bindView points it at the picker's own list, so sets
     * and swaps here change that same list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_3_4, container, false);

        // bindView must run first: setImages needs both the list reference and the slot views that
        // bindView assigns.
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {


        // This copies the reference, not the contents: image_uris and mSelectedImages are one
        // object from here on.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        // image 1
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener that starts a drag, and this fragment as its
        // tap and drop handler.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        // image 2
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        // image 3
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int backgroundId, int colorId) {
        // setBackgroundColor takes a packed color value, so colorId is applied as a color, not
        // resolved as a resource id.
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on every side, by integer division: margin 10 gives 5 per side, 7
        // gives 3.
        params.setMargins((int) margin / 2, (int) margin / 2, (int) margin / 2, (int) margin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Negative input is mirrored: -30 and 30 both rotate each slot by 30 degrees.
        int date = Math.abs(rotation);
        ivImg1.setRotation(date);
        ivImg2.setRotation(date);
        ivImg3.setRotation(date);
    }

    public void setCorners(int radious) {
        // One quarter of the input, truncated: 40 gives 10, and 3 gives 0.
        int CORNER_RADIOUS = radious / 4;
        ivImg1.setCORNER_RADIUS(CORNER_RADIOUS);
        ivImg2.setCORNER_RADIUS(CORNER_RADIOUS);
        ivImg3.setCORNER_RADIUS(CORNER_RADIOUS);
    }

    private void setImages() {

        // Each Uri's string form is opened as a File path and decoded to fit 700x700, with ic_add
        // while loading and no_image on failure. image_uris needs at least three entries, or get
        // throws IndexOutOfBoundsException.
        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);


        // The tags record which Uri each slot shows; onClick, onDrag and onActivityResult read or
        // rewrite them rather than looking up the list.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    @Override
    public void onClick(View view) {
        // The cases differ only in slot name and view. Both statics are set before the editor
        // starts because onActivityResult reads them back.
        switch (view.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
            break;
            case R.id.iv_Image2: {
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
            break;
            case R.id.iv_Image3: {
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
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

        // A cancelled edit leaves the slot, its tag and the list untouched.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case SELECT_URI: {

                    // isChanged is set outside this class; only when it is true is the slot named
                    // by SelectedImg replaced.
                    if (CollageEditingActivity.isChanged == true) {
                        if (CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            // Index 0 matches slot 1 because setImages filled slots from positions
                            // 0, 1, 2, and drops keep the list in visible order.
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            // This shows the edited image with the 700x700 resize used in setImages.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Cleared so a later result cannot land on this slot again without a
                            // new tap.
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whether or not a slot name matched, so the next edit starts from
                        // false.
                        CollageEditingActivity.isChanged = false;
                    }

                }
                break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only ACTION_DROP does work. Every other event, ACTION_DRAG_STARTED included, returns
        // true, which keeps this view receiving the drag up to the drop.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Drags not started by dragTouchListener carry no PassObject and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;

                PassObject j = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) j.view;

                Drawable transitionDrawable = Oldview.getDrawable();

                // The drawables are swapped directly, so the already decoded bitmaps move between
                // slots without a reload.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are swapped before the list, so indexOf finds each Uri at its new slot.
                // Example: the target holds A at index 0 and the source holds B at index 1; after
                // the tag swap, indexOf gives 1 and 0, and the list becomes B, A. A view dropped
                // on itself swaps an index with itself, so nothing changes.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Drag local state carrying the view the drag began on, so onDrag can reach the source slot.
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
            // The clip is empty; the payload travels as the PassObject local state, which only
            // views in the same activity receive.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData, myShadow, new PassObject(v), 0);

            // Returning true consumes the long press, so the tap handler does not also open the
            // editor.
            return true;
        }
    }
}
