/*
 * Shows a four-picture collage in a fragment and lets the host activity restyle it. The first four
 * Uris of a shared static list are loaded into four TouchImageView slots. Tapping a slot stores
 * that slot's name and Uri in static fields of CollageEditingActivity and starts
 * ImageEditActivity. onActivityResult later reads those same fields back to replace the picture in
 * that slot. A long press starts a drag, and dropping onto another slot swaps the two pictures.
 * For each slot, the shown drawable, its Uri tag and its entry in image_uris are kept referring to
 * the same picture.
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

public class Collage_4_15 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_4_15.class.getSimpleName();
    private View rootview;

    LinearLayout fl_Container_Fragment;

    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;

    Uri u1, u2;

    /**
     * bindView reassigns this to the list ImagePickerActivity.mSelectedImages refers to, so each
     * set call here also changes that list. Because the field is static, every instance of this
     * class shares it.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code sent by onClick and matched in onActivityResult. Results carrying any other
     * code are ignored there.
     */
    public static final int SELECT_URI = 20;

    /**
     * Carried as the drag's local state. onDrag uses it as a type check, so that it accepts only
     * drags started by these slots, and to find which slot the drag came from.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    public Collage_4_15() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_15, container, false);
        // bindView must run first, because it points image_uris at the picker's list and looks up
        // the four slots that setImages fills.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Only the reference is copied, so from here on this field and the picker's selection are
        // one list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot is a long-press drag source, a tap target and a drop target, so any slot can
        // trade pictures with any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21. On older devices the call is skipped.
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

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }
    }

    /**
     * backgroundId is a drawable resource drawn as the image. colorId goes to setBackgroundColor,
     * which takes a color value rather than a resource id, and paints behind that image.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast holds only while fl_Container_Fragment's parent is a FrameLayout, because
        // layout params take their type from the parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side. For example, 30 gives 15 on every edge, and 7 gives 3
        // because of integer division.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // The sign is dropped, so -15 and 15 both turn every slot 15 degrees clockwise.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }

    public void setCorners(int radious) {
        // Integer division by four: 40 becomes 10, and any value from 0 to 3 becomes 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least four entries in image_uris, otherwise get throws IndexOutOfBoundsException.
     * Each Uri's string form is used as a file path. Picasso scales the image to 700x700, shows
     * ic_add while loading and no_image if the file fails to load.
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

        // The tags are set at once while Picasso loads asynchronously. onClick and onDrag read the
        // tag to learn which Uri a slot holds.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The Intent carries no extras, so the slot name and its current Uri go through static
        // fields instead. onActivityResult relies on SelectedImg still holding this name when the
        // editor returns.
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

        }
    }

    /**
     * Uses the same load settings as setImages and refreshes one slot after an edit.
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
        // Cancelled results leave everything untouched, including isChanged and SelectedImg.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged is read as the editor's signal that selectedUri now names a new
                    // picture. While it is false, the slot keeps its old image.
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg picks the slot. The list entry, drawable and tag are then
                        // updated together so all three still match. Clearing SelectedImg stops
                        // the name from applying to a later result.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when SelectedImg matched no slot, so the flag is not carried
                        // into the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for ACTION_DRAG_STARTED makes the framework keep sending this view the
        // rest of the drag, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            // Both the drawable and the Uri tag move, so a later tap still edits the picture the
            // slot now shows. image_uris is reordered to match, so its order follows the slots.
            case DragEvent.ACTION_DROP:
                // A drop whose local state is not this class's PassObject is refused, and the
                // method reports false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap images and their URI tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // v is the slot dropped on, and Oldview is the slot the long press began on.
                // Dropping a slot on itself trades each value with itself, so nothing changes.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The target's tag is saved before it is overwritten so that the two tags can
                // trade places.
                Uri imgUri = (Uri) v.getTag();

                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Writes each slot's new tag back at that slot's own index. For example, dragging
                // slot 1 onto slot 3 leaves index 0 with slot 3's old Uri and index 2 with slot
                // 1's old Uri.
                image_uris.set(slotIndex(v), (Uri) v.getTag());
                image_uris.set(slotIndex(Oldview), (Uri) Oldview.getTag());
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Matches the view by identity against the four slots. Any view that is not one of the first
     * three slots gets 3.
     */
    private int slotIndex(View v) {
        if (v == ivImg1) return 0;
        if (v == ivImg2) return 1;
        if (v == ivImg3) return 2;
        return 3;
    }


    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The framework hands this PassObject back through getLocalState on every event of
            // this drag. Returning true consumes the long press, so no click fires after it.
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

}
