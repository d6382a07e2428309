/*
 * Shows a nine-slot photo collage inside a fragment. Each TouchImageView slot loads one selected
 * image path, keeps that Uri as its view tag, and mirrors it in the shared image_uris list at the
 * slot's index. onCreateView inflates the layout, bindView wires every slot for click, long press
 * and drop, and setImages then fills slots 1 to 9 from list indices 0 to 8. A tap stores the slot
 * name and Uri in CollageEditingActivity's static fields and starts ImageEditActivity;
 * onActivityResult reads those same fields back to reload the edited slot. A long press starts a
 * drag, and dropping it on another slot swaps the two slots' drawables, tags and list entries.
 */
package com.sysatia.photocollage.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class Collage_9_4 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_9_4.class.getSimpleName();

    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    TouchImageView ivImg7, ivImg8, ivImg9;

    /**
     * Index i holds the Uri shown in slot ivImg(i+1). bindView assigns
     * ImagePickerActivity.mSelectedImages to this field, which copies only the reference, so both
     * names then point at one list, and every set and swap made here is visible through the
     * picker's field too. Being static, the list is shared by every instance of this fragment.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;

    public Collage_9_4() {

    }

    /**
     * bindView must run before setImages: setImages reads image_uris and loads into the slot
     * views, and before bindView the list is still the initial empty one and the view fields are
     * unset.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_9_4, container, false);

        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * All nine slots get identical wiring: a new dragTouchListener for long presses, and this
     * fragment for clicks and drops. On API 21 (Lollipop) and later, each slot is also clipped to
     * its outline. The version check is needed because setClipToOutline does not exist below that
     * level.
     */
    private void bindView() {

        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }

        ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg8.setClipToOutline(true);
        }

        ivImg9 = (TouchImageView) rootview.findViewById(R.id.iv_Image9);
        ivImg9.setOnLongClickListener(new dragTouchListener());
        ivImg9.setOnClickListener(this);
        ivImg9.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg9.setClipToOutline(true);
        }
    }

    /**
     * The colour is set as the view's background, so it shows through wherever the drawable from
     * resId is transparent or does not cover the view.
     */
    public void setIvBackground(int resId, int color) {
        ivBackground.setImageResource(resId);
        ivBackground.setBackgroundColor(color);
    }

    /**
     * The cast requires fl_Container_Fragment's parent in the layout to be a FrameLayout. Half the
     * value goes on each side, so two neighbouring edges together add up to the full margin.
     * Integer division rounds down: margin 30 gives 15 per side, and margin 7 gives 3.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams llLayParams = (FrameLayout.LayoutParams)
                fl_Container_Fragment.getLayoutParams();
        llLayParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(llLayParams);

    }

    /**
     * The same value goes unchanged to each of the nine slots; what it does to a slot's drawing is
     * decided inside TouchImageView.
     */
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
        ivImg8.setInnerMargin(margin);
        ivImg9.setInnerMargin(margin);
    }

    /**
     * The sign is dropped before applying, so -15 and 15 both rotate every slot by 15 degrees in
     * the same direction.
     */
    public void setRotation(int rotation) {
        int rot = Math.abs(rotation);

        ivImg1.setRotation(rot);
        ivImg2.setRotation(rot);
        ivImg3.setRotation(rot);
        ivImg4.setRotation(rot);
        ivImg5.setRotation(rot);
        ivImg6.setRotation(rot);
        ivImg7.setRotation(rot);
        ivImg8.setRotation(rot);
        ivImg9.setRotation(rot);
    }

    /**
     * The incoming value is quartered with integer division before it reaches the slots: 40
     * becomes 10, and anything from 0 to 3 becomes 0.
     */
    public void setCorners(int radius) {
        radius = radius / 4;
        ivImg1.setCORNER_RADIUS(radius);
        ivImg2.setCORNER_RADIUS(radius);
        ivImg3.setCORNER_RADIUS(radius);
        ivImg4.setCORNER_RADIUS(radius);
        ivImg5.setCORNER_RADIUS(radius);
        ivImg6.setCORNER_RADIUS(radius);
        ivImg7.setCORNER_RADIUS(radius);
        ivImg8.setCORNER_RADIUS(radius);
        ivImg9.setCORNER_RADIUS(radius);
    }

    /**
     * The list must hold at least nine entries, because get(8) throws IndexOutOfBoundsException
     * otherwise. Each Uri's string form is used as a plain file path. Picasso downsizes every
     * image to 700x700, shows ic_add while loading and no_image if the file can't be decoded. The
     * calls return at once and each view is filled later.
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

        Picasso.with(getActivity())
                .load(new File(image_uris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg7);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg8);

        Picasso.with(getActivity())
                .load(new File(image_uris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg9);

        // The tags start equal to the list entries at the same indices. From here on, onClick
        // reads a slot's Uri from its tag, and onDrag keeps tags and list in step.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
        ivImg8.setTag(image_uris.get(7));
        ivImg9.setTag(image_uris.get(8));
    }

    /**
     * Starts a system drag from the long-pressed slot. The slot's drawable is what gets moved; the
     * drag shadow is only a picture of the view.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // The clip data is left empty because the drop handler never reads it. It identifies
            // the source view through the local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Local state is passed only to drop targets in the same activity, so onDrag can tell
            // a drag begun by one of these slots from any other drag.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);

            // Returning true consumes the long press, so the slot's click listener does not also
            // fire and open the editor when a drag begins.
            return true;
        }
    }

    /**
     * Carries the source view as drag local state; onDrag accepts a drop only when the local state
     * has this type.
     */
    class PassObject{
        View view;
        PassObject(View v){
            view = v;
        }
    }

    /**
     * The selection is handed to the editor through static fields, not intent extras, and
     * onActivityResult reads the same fields back later. Any id not matching a slot falls through
     * to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name set here is the key that onActivityResult matches to decide which
                // slot and list index receive the edited Uri.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg = "img8";
                CollageEditingActivity.selectedUri = (Uri) ivImg8.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg = "img9";
                CollageEditingActivity.selectedUri = (Uri) ivImg9.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),
                        SELECT_URI);
                break;

            default:
                break;
        }
    }

    /**
     * The request code passed with every editor launch from onClick; onActivityResult acts only on
     * results carrying this code.
     */
    public static final int SELECT_URI = 20;

    /**
     * The same Picasso pipeline setImages uses for the first load, applied to a single slot after
     * an edit.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    /**
     * Acts only when the result is RESULT_OK, the request code is SELECT_URI, and
     * CollageEditingActivity.isChanged is true; a cancelled or unchanged edit leaves every slot as
     * it was. The stored slot name picks the index, list entry, view and tag to replace.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        // Slot names map to zero-based indices: "img1" goes to index 0 and ivImg1,
                        // and "img9" goes to index 8 and ivImg9.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {

                            image_uris.set(0, CollageEditingActivity.selectedUri);

                            // The edited image loads with the 700x700 Picasso resize used in setImages.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);

                            // Clearing the slot name means a later result without a fresh tap
                            // matches no branch and updates no slot.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img9")) {

                            image_uris.set(8, CollageEditingActivity.selectedUri);

                            loadInto(CollageEditingActivity.selectedUri, ivImg9);
                            ivImg9.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        }
                        // The flag is reset even when no slot name matched, so the same edit
                        // cannot be applied a second time by a later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only ACTION_DROP does any work. Every other action, including ACTION_DRAG_STARTED, returns
     * true, and Android keeps sending a view a drag's later events, including the drop, only if it
     * returned true for the start.
     */
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Returning false here rejects a drop from any drag not started by a slot's
                // dragTouchListener, and leaves both views untouched.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;

                ImageView view = (ImageView) v;

                // The view passed in as v is the drop target, and the view carried in the local
                // state is the slot where the long press began.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;

                // swap the images and their uri tags between the source and target views
                Drawable temp = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(temp);

                // The Uri tags are swapped together with the drawables, so a later tap opens the
                // image the slot now shows. image_uris entries are swapped too. Dropping a slot
                // onto itself swaps it with itself and changes nothing.
                Uri tempTag = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(tempTag);
                // This runs after the tag swap, so each indexOf finds the list position of the Uri
                // that view held before the drop. Example: dragging slot 2 (index 1) onto slot 5
                // (index 4) gives swap(image_uris, 1, 4). The lookup relies on each Uri appearing
                // once in the list, since indexOf returns the first match.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }
}
