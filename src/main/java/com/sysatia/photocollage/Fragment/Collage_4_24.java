/*
 * Shows a four-image collage in a fragment. onCreateView inflates the layout, bindView wires each
 * of the four TouchImageView slots for tap, long-press drag and drop, and setImages fills the
 * slots from the first four Uris of the picker's list. Each slot's tag holds the Uri it shows, and
 * the static image_uris list is kept in slot order, so tags and list always have to change
 * together. Tapping a slot hands its key and Uri to ImageEditActivity through static fields on
 * CollageEditingActivity, and onActivityResult reads them back and reloads that slot. The public
 * setters apply background, spacing, rotation and corner changes to all four slots at once.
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

public class Collage_4_24 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_4_24";
    /**
     * Holds whatever list bindView takes from ImagePickerActivity.mSelectedImages. Because that is
     * a reference assignment, the set and swap calls below change that same list. Being static, it
     * is shared by every instance of this fragment.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    private View rootview;
    Uri u1, u2;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages loads into the slot fields that
        // bindView looks up.
        rootview = inflater.inflate(R.layout.fragment_collage_4_24, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // No copy is made here, so image_uris and the picker's list become one object. setImages
        // reads indexes 0 to 3, so the list needs at least four entries or get throws
        // IndexOutOfBoundsException.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener that starts a drag. Click and drop events all
        // go to this fragment, which tells the slots apart by view id or by the view it is passed.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view's outline.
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


    //====== Set Background & Background Color Function
    public void setIvBackground(int backgroundId, int colorId) {
        // backgroundId is a drawable resource. colorId goes straight to setBackgroundColor, so it
        // must be a color value, not a color resource id.
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    //====== Set Outer Spacing Function
    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to use FrameLayout.LayoutParams, or it throws
        // ClassCastException. Each side gets half the margin by integer division, so 15 gives 7 on
        // all four sides. The params are set again so the change is applied.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    //====== Set Inner Spacing Function
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }

    //====== Set Rotation Function
    public void setRotation(int rotation){
        // The sign is dropped, so -30 and 30 both rotate every slot by 30 in the same direction.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }

    //====== Set Corner Radius Function
    public void setCorners(int radious){
        // This is integer division by four, so 30 gives 7 and any value below 4 gives 0. The same
        // radius goes to all four slots.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    // === Show selected Images From Gallery
    private void setImages() {
        // Each Uri's string form is used as a file path. Picasso decodes the image at 700 by 700,
        // shows ic_add until the load finishes and no_image if it fails. Loading is asynchronous,
        // so a slot may still show the placeholder after this method returns.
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

        // The tags record which Uri each slot shows, in the same order as the list, and onClick
        // and onDrag depend on them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));

    }

    @Override
    public void onClick(View view) {
        // The slot key and its current Uri travel through static fields on CollageEditingActivity
        // rather than the Intent. onActivityResult reads the same fields back when the editor
        // returns.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    private void loadInto(Uri uri, ImageView target) {
        // Same request as in setImages, used to refill one slot after an edit.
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
        // A result is applied only when the editor returns RESULT_OK for SELECT_URI and
        // CollageEditingActivity.isChanged is set. Otherwise the slot keeps its image and the
        // static key stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The key set in onClick picks the slot. The list entry, image and tag are
                        // replaced together so they stay aligned, then the key is cleared so it
                        // matches none of the four cases.
                        if (CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }  else if (CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }  else if (CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }  else if (CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset so that a later result without a change does not reload a slot.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries the dragged view as the drag's local state. onDrag's instanceof check uses it to
     * ignore drags not started by this fragment's long-click listener.
     */
    class PassObject {
        View view;
        PassObject(View v) {
            view=v;
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // listening so it receives the later ACTION_DROP. The other actions need no work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap drawables and tags between the drop target and the dragged view
                ImageView view = (ImageView) v;
                // The dragged view comes from the local state, while v is the slot it was dropped
                // on.
                ImageView Oldview = (ImageView) ((PassObject)event.getLocalState()).view;
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are swapped along with the drawables so every slot's Uri still matches its
                // image. The list image_uris is swapped too.
                Uri imgUri = (Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Both tags are looked up by equals after the tag swap, so the two list entries
                // trade places just as the slots did. If both slots hold equal Uris, or a slot is
                // dropped on itself, both indexes are the same and the list does not change.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }

        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {

            // The clip data is empty because the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");

            // The shadow is drawn from the pressed slot, and the PassObject lets the drop target
            // find it. Returning true consumes the long press, so no click fires on release.
            v.startDrag(data, new View.DragShadowBuilder(v), new PassObject(v), 0);

            return true;
        }
    }
}
