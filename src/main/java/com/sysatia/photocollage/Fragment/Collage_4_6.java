/*
 * Shows a four-image collage whose slots are filled from the image picker's selected list, and
 * lets the user edit, restyle and rearrange those slots. onCreateView inflates the layout.
 * bindView wires each slot's click, long-press and drag listeners and points image_uris at the
 * picker's list, then setImages loads the first four URIs and stores each one as its slot's tag. A
 * tap records the slot and its URI in static fields of CollageEditingActivity and opens
 * ImageEditActivity; onActivityResult reads those fields back to replace that slot. A long press
 * starts a drag, and dropping onto another slot swaps drawables, tags and list entries, while the
 * public setters restyle all four slots at once.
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

public class Collage_4_6 extends Fragment implements View.OnClickListener, View.OnDragListener {


    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    Uri u1,u2;
    private View rootview;
    private static final String TAG = "Collage_4_6";
    public static final int SELECT_URI = 20;
    /**
     * Static, so it is shared by every instance of this fragment; index i holds the URI shown in
     * slot i+1, an order that setImages, onActivityResult and onDrag all keep.
     */
    public  static ArrayList<Uri> image_uris = new ArrayList<Uri>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_6, container, false);
        // bindView must run before setImages, because it assigns image_uris and the four view
        // fields that setImages reads.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Reference assignment, not a copy: every set and swap made through image_uris also
        // changes ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-press listener to start drags, plus this fragment as click
        // listener to open the editor and as drag listener to receive drops.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw the slot
        // unclipped.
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


    }

    /**
     * setBackgroundColor takes a packed color value, so colorId must be a color int rather than a
     * resource id; the color is drawn behind the image resource.
     */
    public void setIvBackground(int backgroundId,int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);

    }

    public void setOuterMargin(int margin) {
        // The cast requires fl_Container_Fragment to sit inside a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each edge with integer division, so a margin of 25 gives 12 on
        // all four sides.
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);

    }

    /**
     * Passes the same value unchanged to all four slots; TouchImageView decides how it is applied.
     */
    public void setInnerMargin(int margin) {

        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);

    }

    public void setRotation(int rotation) {

        // Negative input is folded to its absolute value, so -15 and 15 both rotate every slot 15
        // degrees clockwise; the slots turn, not the container.
        int marg = Math.abs(rotation);

        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }


    public void setCorners(int radious) {

        // Integer division by four: 30 becomes 7, and any value from 0 to 3 becomes 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least four entries in image_uris, or get throws IndexOutOfBoundsException. Each
     * URI's string form is used as a file path; Picasso decodes it to 700 by 700, shows ic_add
     * while loading and no_image if loading fails.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);


        // onClick and onDrag read the tag to learn which URI a slot shows, so it must stay in step
        // with the drawable.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    /**
     * The same Picasso request as setImages, used when one slot's URI is replaced after editing.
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
    public void onClick(View view) {
        // Each case stores the slot name and its current URI in CollageEditingActivity's static
        // fields before launching the editor; onActivityResult depends on SelectedImg to pick the
        // slot. Taps on any other view do nothing.
        switch (view.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri  = (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri  = (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri  = (Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri  = (Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            default:
                break;
        }
    }
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request SELECT_URI, and only when isChanged is set. For
        // example, SelectedImg "img3" puts selectedUri at index 2, reloads ivImg3 and retags it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    if (CollageEditingActivity.isChanged) {

                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);

                            // Clearing SelectedImg after a match keeps a later result from
                            // updating this slot again.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Cleared whether or not any slot name matched, so a result that arrives
                        // without isChanged being set again changes nothing.
                        CollageEditingActivity.isChanged = false;
                    }

                    break;

            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every event except a refused drop. That keeps this view receiving the
        // drag's later events and reports an accepted drop as handled.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // PassObject is this class's own inner type, so a drag started from another
                // fragment's slots fails this test and the drop is refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap images and their uri tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The local state is set only by dragTouchListener; a drag started anywhere
                // else has no PassObject and was ignored above.
                PassObject state = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) state.view;

                // Drawables are exchanged directly rather than reloaded, so the swap shows at
                // once; dropping a slot onto itself leaves it unchanged.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Tags are swapped along with the drawables so taps still open the URI now shown.
                // image_uris entries are swapped too.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Runs after the tags are swapped, so indexOf finds each URI's old position by
                // value and the two entries trade places. If both slots hold equal URIs, both
                // lookups return the first match and the list stays as it was, with the same
                // content.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a system drag on long press; returning true consumes the long press, so the slot's
     * click listener does not also fire for that gesture.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            //the shadow is built from the long-pressed image view.
            View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(v);

            //the dragged view is passed as the drag's local state, so onDrag can
            //find the source view on drop.
            v.startDrag(ClipData.newPlainText("", ""), dragShadow,
                    new PassObject(v), 0);

            return true;
        }
    }

    /**
     * Drag local state: onDrag gets the source view from it, and its type separates drags started
     * here from any others.
     */
    class PassObject {
        //the view that is being dragged
        View view;

        //class constructor
        PassObject(View v) {
            view = v;
        }
    }
}
