/*
 * Lays out four picked images in the fragment_collage_4_5 layout and lets the user style, edit and
 * reorder them. onCreateView inflates that layout. bindView then finds the four TouchImageView
 * slots and attaches listeners, and setImages loads each Uri and keeps it in the slot's tag. A tap
 * sends the slot's Uri to ImageEditActivity through CollageEditingActivity's static fields, and
 * onActivityResult puts the edited Uri back into the slot and the list. A long-press drag dropped
 * on another slot exchanges their pictures, tags and list entries, while the public setters apply
 * the host's styling to all four slots.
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

public class Collage_4_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View rootview;
    private static final String TAG = "Collage_4_5";
    /**
     * Request code passed to ImageEditActivity and checked in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    LinearLayout fl_Container_Fragment;
    /**
     * One static reference for all instances of this class. After bindView it refers to the
     * picker's own list, so changes here change that list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_5, container, false);
        // Order matters: setImages uses the slots found by bindView, and both rely on rootview
        // from the line above.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // A reference assignment with no copy, so set and swap below also change
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Long press, tap and drop listeners go on each of the four slots, so a drag from any slot
        // can be dropped on any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline is only available from API 21; below that, the slot is drawn without
        // outline clipping.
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
        ivImg3.setOnDragListener(this);
        ivImg3.setOnClickListener(this);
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

    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * Each side gets half the value: 30 gives 15, and 9 gives 4 by integer division. The layout
     * params must be FrameLayout params, or the cast throws ClassCastException.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);

    }

    /**
     * Math.abs drops the sign, so -45 and 45 both give 45 for every slot.
     */
    public void setRotation(int rotation) {

        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);

    }

    /**
     * Integer division by 4: 20 gives 5, and 3 gives 0.
     */
    public void setCorners(int radious) {
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least four Uris in the list, since get(3) throws IndexOutOfBoundsException
     * otherwise. Each Uri's toString is treated as a file path and loaded by Picasso at 700 by
     * 700, with ic_add shown while it loads and no_image shown on failure.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File((image_uris.get(0)).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)   // optional
                .error(R.drawable.no_image)      // optional
                .into(ivImg1);

        Picasso.with(getActivity()).load(new File((image_uris.get(1)).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)   // optional
                .error(R.drawable.no_image)      // optional
                .into(ivImg2);

        Picasso.with(getActivity()).load(new File((image_uris.get(2)).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)   // optional
                .error(R.drawable.no_image)      // optional
                .into(ivImg3);

        Picasso.with(getActivity()).load(new File((image_uris.get(3)).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)   // optional
                .error(R.drawable.no_image)      // optional
                .into(ivImg4);

        // Storing the Uri as the tag lets onClick and onDrag find a slot's image from the view
        // itself.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The slot name and Uri go into CollageEditingActivity's statics before the editor starts,
        // because that is where the editor and onActivityResult read them from.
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
     * Reloads a single slot with the same Picasso settings as setImages.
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

        // Requires RESULT_OK, request code SELECT_URI and isChanged; otherwise the slot, tag and
        // list keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The slot named by SelectedImg gets its list entry, picture and tag
                        // replaced together, and then SelectedImg is emptied. An unmatched name
                        // skips straight to resetting isChanged.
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
                        // Cleared so a later result that carries no change is not applied again.
                        CollageEditingActivity.isChanged = false;
                    }

                    break;
            }
        }
    }

    /**
     * Returning true consumes the long press, so the tap handler does not also start the editor.
     * The ClipData is empty, and the source view is passed as local state instead.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Holds the dragged view; onDrag checks for this type to accept only drags started from these
     * slots.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }


    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only a drop acts. Returning true for the other events, including ACTION_DRAG_STARTED,
        // keeps this view subscribed to the drag so that it gets the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                // A drag without a PassObject comes from somewhere else and is rejected with
                // false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                final PassObject obj = (PassObject) event.getLocalState();

                // Safe casts only because this listener is attached solely to the four
                // TouchImageView slots.
                final ImageView view = (ImageView) v;
                final ImageView Oldview = (ImageView) obj.view;

                // swap the images and their uri tags between the dragged and the target view
                Drawable transitionDrawable = Oldview.getDrawable();
                // Drawables and tags are swapped together. Swapping only one would leave a slot
                // whose tag, and so the Uri sent to the editor, no longer matches its picture.
                // image_uris entries are swapped too.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Example: list [P, Q, R, S] with slot 2 holding Q and slot 4 holding S. Dragging
                // slot 4 onto slot 2 tags v with S and slot 4 with Q, indexOf gives 3 and 1, and
                // the list becomes [P, S, R, Q]. A duplicated Uri resolves to its first index, and
                // a self-drop leaves everything unchanged.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

            }
            break;

            case DragEvent.ACTION_DRAG_ENDED:
                break;

            default:
                break;
        }
        return true;
    }
}
