/*
 * Shows seven picked photos in a seven-slot collage layout and lets the user restyle, edit and
 * rearrange them. On view creation, bindView wires every slot for click, long-press drag and drop,
 * then setImages loads the shared picked-image list into the slots and tags each slot with its
 * Uri. A tap stores the slot name and Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity. onActivityResult reads those same statics back to replace one slot. A drop
 * swaps drawables, tags and list positions between two slots, so the list order keeps matching the
 * on-screen slot order.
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

public class Collage_7_7 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult handles only
     * results carrying this code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static list of slot Uris, index 0 to 6 for slots 1 to 7. bindView points it at
     * ImagePickerActivity.mSelectedImages, so set and swap calls here change that same list
     * object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6,ivImg7;
    LinearLayout fl_Container_Fragment;
    private static final String TAG = "Collage_7_7";
    private View rootview;
    Uri u1,u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout must be inflated and stored in rootview before bindView runs, because every
        // findViewById call goes through rootview.
        rootview = inflater.inflate(R.layout.fragment_collage_7_7, container, false);
        // bindView must come before setImages: setImages reads image_uris and the ivImg fields,
        // which bindView assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        // Assigns the reference, so no copy is made: edits through image_uris show up in
        // ImagePickerActivity.mSelectedImages and the reverse.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment =  rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener that starts a drag, and this fragment as
        // click and drag target. One slot can therefore be both the source and the drop target of
        // a drag.
        ivImg1.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline is available from API 21 only, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new Collage_7_7.dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg7.setClipToOutline(true);
        }
    }
    /**
     * Sets both the image resource and the background colour of the backdrop view, so a drawable
     * with transparent areas shows the colour behind it.
     */
    public void setIvBackground(int bg , int color) {
        ivBackground.setImageResource(bg);
        ivBackground.setBackgroundColor(color);
    }
    /**
     * Splits the given margin in half for each side, using integer division. For example, 10 gives
     * 5 on all four sides, and 7 gives 3. The cast needs the container's parent to use FrameLayout
     * params, or it throws ClassCastException.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }
    /**
     * Passes the same inner margin unchanged to all seven TouchImageView slots.
     */
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
    }
    public void setRotation(int degree) {
        // Negative values are made positive before use. For example, -15 rotates every slot by 15
        // degrees, the same as 15.
        degree = Math.abs(degree);
        ivImg1.setRotation(degree);
        ivImg2.setRotation(degree);
        ivImg3.setRotation(degree);
        ivImg4.setRotation(degree);
        ivImg5.setRotation(degree);
        ivImg6.setRotation(degree);
        ivImg7.setRotation(degree);
    }
    public void setCorners(int radious) {
        // The incoming value is divided by four with integer division before it reaches the slots.
        // For example, 40 becomes 10, and 3 becomes 0, which gives square corners.
        radious = radious / 4;
        ivImg1.setCORNER_RADIUS(radious);
        ivImg2.setCORNER_RADIUS(radious);
        ivImg3.setCORNER_RADIUS(radious);
        ivImg4.setCORNER_RADIUS(radious);
        ivImg5.setCORNER_RADIUS(radious);
        ivImg6.setCORNER_RADIUS(radious);
        ivImg7.setCORNER_RADIUS(radious);
    }
    /**
     * Reads indexes 0 to 6 of image_uris, so the list must hold at least seven entries; with
     * fewer, ArrayList.get throws IndexOutOfBoundsException.
     */
    private void setImages() {
        // Each Uri's string form is used as a file path. Picasso decodes the file down to 700x700,
        // shows ic_add while loading and no_image if the load fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(ivImg7);

        // The tag is what onClick and onDrag later read to know which Uri a slot holds. The tag is
        // set at once, while the Picasso loads above finish later.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));

    }
    @Override
    public void onClick(View view) {
        // Every case records the slot name and its tagged Uri in CollageEditingActivity's statics
        // before starting the editor. onActivityResult depends on SelectedImg still holding this
        // name when the result comes back.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), Collage_7_7.SELECT_URI);
                break;
            default:
                break;
        }
    }
    /**
     * Same Picasso request as setImages uses, applied to a single slot after an edit.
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
        // A result is applied only if it is RESULT_OK, carries the SELECT_URI code and
        // CollageEditingActivity.isChanged is set. Anything else leaves the slots as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The stored slot name picks which list index, view and tag to update. For
                        // example, "img3" writes index 2 and ivImg3. A name that matches none of
                        // the seven updates nothing, but isChanged is still cleared.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name means a later result cannot match this slot again
                            // unless a new tap sets it.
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

                        } else if (CollageEditingActivity.SelectedImg.equals("img7")) {
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";

                        }
                        // Reset so the next editor result is applied only if the editor sets the
                        // flag again.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. Every other event returns true, and the framework needs
        // that true on ACTION_DRAG_STARTED for the view to keep getting drag events, the drop
        // included.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drops that did not start from this fragment's long-press listener have no
                // PassObject local state and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // Swaps the drawables that are already shown, so no image is reloaded from disk.
                Drawable temp = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(temp);
                // After the tag swap, the target holds the dragged Uri and the source holds the
                // target's Uri.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Swaps the two Uris' list positions so the list order follows the slots. For
                // example, with list [A, B], dragging slot 1 (A) onto slot 2 (B) leaves tags B and
                // A; indexOf(A)=0 and indexOf(B)=1, and the swap gives [B, A].
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
            default:
                break;
        }
        return true;
    }
    /**
     * Long-press handler that starts a drag from the pressed slot.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty. The source view travels as local state instead, which onDrag
            // reads back from the same process.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new Collage_7_7.PassObject(v), 0);
            // Returning true consumes the long press, so the slot's click handler does not also
            // fire and open the editor.
            return true;
        }
    }
    /**
     * Carries the drag's source view so onDrag can tell which slot to swap with; its type is also
     * the test onDrag uses to accept a drop.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
