/*
 * Drives an eight-slot collage screen: it inflates a layout holding eight TouchImageView slots and
 * a background, fills slot n with entry n-1 of the shared image_uris list through Picasso, and
 * tags each slot with its Uri. Tapping a slot stores its name and Uri in static fields of
 * CollageEditingActivity and opens ImageEditActivity. When that activity returns RESULT_OK with
 * isChanged set, onActivityResult writes the new Uri back to the matching list entry and slot.
 * Long-pressing a slot starts a drag, and dropping it on another slot swaps their drawables, tags
 * and list entries. The public setters style every slot at once and need onCreateView to have
 * bound the views first, or they dereference null fields.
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
 * Implements both listeners itself, so one onClick and one onDrag serve all eight slots; onClick
 * tells the slots apart by view id, and onDrag works on whichever view it is given.
 */
public class Collage_8_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_8_3.class.getSimpleName();
    private View rootview;
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
     * results carrying any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this fragment shares it. bindView makes it refer to the same
     * list object as ImagePickerActivity.mSelectedImages, so the set and swap calls below change
     * that list as well. Index i belongs to slot i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;

    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    TouchImageView ivImg6;
    TouchImageView ivImg7;
    TouchImageView ivImg8;

    Uri u1;
    Uri u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_8_3, container, false);
        bindView();
        setImages();
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the container, the background and the eight slots, and gives each slot the same
     * three hooks: a long press starts a drag, a tap opens the editor, and the slot accepts drops.
     */
    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21 (Lollipop), so on older devices the slot is
        // drawn without clipping to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg4.setClipToOutline(true);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg5.setClipToOutline(true);

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg6.setClipToOutline(true);

        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg7.setClipToOutline(true);

        ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg8.setClipToOutline(true);
    }

    /**
     * bg is a drawable resource id shown as the image, and color is a packed color int filled
     * behind it, so transparent parts of the resource show the color.
     */
    public void setIvBackground(int bg, int color) {
        ivBackground.setImageResource(bg);
        ivBackground.setBackgroundColor(color);
    }

    /**
     * Splits marg over the four sides with integer division, e.g. 15 gives 7 on each side and the
     * odd pixel is dropped. The cast needs the container's parent to be a FrameLayout, otherwise
     * it throws ClassCastException.
     */
    public void setOuterMargin(int marg) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Passes the same value unchanged to every slot; how it is drawn is left to TouchImageView.
     */
    public void setInnerMargin(int marg) {
        ivImg1.setInnerMargin(marg);
        ivImg2.setInnerMargin(marg);
        ivImg3.setInnerMargin(marg);
        ivImg4.setInnerMargin(marg);
        ivImg5.setInnerMargin(marg);
        ivImg6.setInnerMargin(marg);
        ivImg7.setInnerMargin(marg);
        ivImg8.setInnerMargin(marg);
    }

    /**
     * Rotates every slot by the same angle in degrees. Math.abs folds negative input onto
     * positive, e.g. -30 and 30 both give 30.
     */
    public void setRotation(int marg) {
        marg = Math.abs(marg);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
        ivImg8.setRotation(marg);
    }

    /**
     * Quarters the value with integer division before passing it to every slot, e.g. 20 gives 5
     * and any value from 0 to 3 gives 0.
     */
    public void setCorners(int radious) {
        radious = radious / 4;
        ivImg1.setCORNER_RADIUS(radious);
        ivImg2.setCORNER_RADIUS(radious);
        ivImg3.setCORNER_RADIUS(radious);
        ivImg4.setCORNER_RADIUS(radious);
        ivImg5.setCORNER_RADIUS(radious);
        ivImg6.setCORNER_RADIUS(radious);
        ivImg7.setCORNER_RADIUS(radious);
        ivImg8.setCORNER_RADIUS(radious);
    }

    /**
     * Needs at least eight entries in image_uris, since get(0) to get(7) throw
     * IndexOutOfBoundsException otherwise. Each Uri's string form is used as a file path, and the
     * picture is scaled to 700 by 700 pixels, with ic_add shown while loading and no_image if the
     * load fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(ivImg8);


        // These tags are what onClick and onDrag read back to learn which Uri a slot shows, so
        // they must stay in step with the list.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Same Picasso settings as setImages, used to reload one slot after an edit.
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
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case SELECT_URI:
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        // Replacing the list entry as well as the tag keeps them equal, which the
                        // indexOf lookups in onDrag depend on.
                        image_uris.set(0, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg1);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        // Clearing the name means a later result with no new tap matches no slot.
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
                    } else if (CollageEditingActivity.SelectedImg.equals("img8")) {
                        image_uris.set(7, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg8);
                        ivImg8.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Reset even when no name matched, so a stale true cannot apply to the next
                    // editor result.
                    CollageEditingActivity.isChanged = false;
                }
                break;

        }
    }

    /**
     * Starts a drag with an empty plain-text ClipData and the view's own image as the shadow. The
     * source view travels as local state inside a PassObject, which onDrag reads on drop.
     * Returning true consumes the long press.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged slot so onDrag can tell drags started here from any other drag by the
     * local state's type.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
                // A drop without a PassObject came from some other drag and is refused.
                if (!(dragEvent.getLocalState() instanceof PassObject))
                    return false;
                // Swap the images and their uris between the dragged view and the drop target
                ImageView ivMain = (ImageView) view;
                PassObject obj = (PassObject) dragEvent.getLocalState();
                ImageView ivOld = (ImageView) obj.view;
                // The source drawable and the target's tag are each held aside before being
                // overwritten, so one temporary per swap is enough.
                Drawable tempDrawImage = ivOld.getDrawable();
                Uri uriImage = (Uri) view.getTag();
                ivOld.setImageDrawable(ivMain.getDrawable());
                ivMain.setImageDrawable(tempDrawImage);
                // Tags are swapped along with the drawables, so each slot's tag still names the
                // picture it now shows. image_uris entries are swapped too.
                view.setTag(ivOld.getTag());
                ivOld.setTag(uriImage);
                // Runs after the tags are swapped, so it looks up each slot's new tag. Dragging
                // slot 2 (Uri B at index 1) onto slot 5 (Uri E at index 4) leaves the target
                // tagged B and the source tagged E; indexOf gives 1 and 4, and swapping puts E at
                // index 1 and B at index 4, matching what the slots show. Dropping a slot on
                // itself swaps an index with itself and changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(view.getTag()), image_uris.indexOf(ivOld.getTag()));
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
        }
        return true;
    }
}
