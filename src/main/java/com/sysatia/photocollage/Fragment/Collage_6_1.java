/*
 * Shows six photos in a collage layout and lets the user edit, reorder and restyle them.
 * onCreateView inflates the layout, bindView looks up the views and wires each slot's click,
 * long-click and drag listeners, and setImages loads the first six entries of the shared picker
 * list into the slots, tagging each view with its Uri. A click stores the slot name and its Uri in
 * static fields of CollageEditingActivity and opens ImageEditActivity; onActivityResult reads
 * those same fields back to replace that slot's image, tag and list entry. A long press starts a
 * drag, and a drop swaps the two slots' drawables, tags and list entries. The public styling
 * setters use the views bound in onCreateView, so they must not run before it.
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

public class Collage_6_1 extends Fragment implements View.OnClickListener,View.OnDragListener {
    private static final String TAG = "Collage_6_1";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;

    /**
     * The six slots in fixed order; slot N always pairs with index N-1 of image_uris in setImages,
     * onActivityResult and the drag swap.
     */
    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6;


    /**
     * Static, so every instance of this fragment shares one list; bindView replaces it with the
     * picker's list before any slot is filled.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1,u2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_1, container,false);
        bindView();
        setImages();
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Assigning the reference does not copy the list, so the later set and swap calls also
        // change ImagePickerActivity.mSelectedImages.
        image_uris=ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment=rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground=rootview.findViewById(R.id.iv_Background);
        ivImg1=rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw each slot
        // without clipping to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg1.setClipToOutline(true);
        }
        ivImg2=rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg2.setClipToOutline(true);
        }

        ivImg3=rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg3.setClipToOutline(true);
        }
        ivImg4=rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg4.setClipToOutline(true);
        }
        ivImg5=rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg5.setClipToOutline(true);
        }
        ivImg6=rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ivImg6.setClipToOutline(true);
        }
    }

    /**
     * Sets both the picture and a solid color; the color shows wherever the drawable is
     * transparent or does not cover the view.
     */
    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);
    }

    /**
     * The cast needs the container's parent to be a FrameLayout; any other parent type throws
     * ClassCastException. Progress is halved for each side, so 40 gives a 20 px margin all round,
     * and setLayoutParams is needed for the new margins to take effect.
     */
    public void setOuterMargin(int progress) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        layoutParams.setMargins((progress / 2), (progress / 2), (progress / 2), (progress / 2));
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    /**
     * The same value goes unchanged to all six slots, so the gaps stay even.
     */
    public void setInnerMargin(int progress) {
        ivImg1.setInnerMargin(progress);
        ivImg2.setInnerMargin(progress);
        ivImg3.setInnerMargin(progress);
        ivImg4.setInnerMargin(progress);
        ivImg5.setInnerMargin(progress);
        ivImg6.setInnerMargin(progress);
    }

    /**
     * The absolute value makes -15 and 15 both rotate every slot 15 degrees clockwise about its
     * pivot, so slots never tilt in different directions.
     */
    public void setRotation(int progress) {
        progress = Math.abs(progress);
        ivImg1.setRotation(progress);
        ivImg2.setRotation(progress);
        ivImg3.setRotation(progress);
        ivImg4.setRotation(progress);
        ivImg5.setRotation(progress);
        ivImg6.setRotation(progress);
    }

    /**
     * Integer division scales the value down: 10 becomes 2, and anything below 4 becomes 0,
     * meaning square corners.
     */
    public void setCorners(int progress) {
        progress = progress / 4;
        ivImg1.setCORNER_RADIUS(progress);
        ivImg2.setCORNER_RADIUS(progress);
        ivImg3.setCORNER_RADIUS(progress);
        ivImg4.setCORNER_RADIUS(progress);
        ivImg5.setCORNER_RADIUS(progress);
        ivImg6.setCORNER_RADIUS(progress);
    }


    /**
     * Needs at least six entries in image_uris, or get throws IndexOutOfBoundsException. Each
     * Uri's string form is used as a file path, so entries must be plain paths. Each image is
     * scaled to 700x700, shows ic_add while loading and no_image if the load fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        // Tags are set at once rather than after loading, so a slot keeps its Uri even when its
        // image fails to load; onClick, onActivityResult and onDrag all read these tags.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }

    @Override
    public void onClick(View v) {
        // Each case records the slot name and its current Uri in static fields. onActivityResult
        // reads them back after the editor returns, so the two values must stay in step.
        switch (v.getId()) {
            case R.id.iv_Image1:{
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri=(Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            }
            case R.id.iv_Image2:{
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            }
            case R.id.iv_Image3:{
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            }
            case R.id.iv_Image4:{
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            }
            case R.id.iv_Image5:{
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri=(Uri)ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            }
            case R.id.iv_Image6:{
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri)ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            }

        }
    }

    /**
     * Request code that lets onActivityResult tell a return from ImageEditActivity apart from
     * other results.
     */
    public static final int SELECT_URI = 20;

    /**
     * Uses the same path handling, size and placeholder options as setImages, so an edited image
     * looks like the originals.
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
        // A cancelled or failed edit falls through and leaves the slot, tag and list as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // The flag is set outside this class; when it is false the result is ignored
                    // even on RESULT_OK.
                    if (CollageEditingActivity.isChanged){

                        // The stored name picks the slot: "img3" updates index 2 and ivImg3. The
                        // list entry, the shown image and the tag are all replaced, so later
                        // clicks and drags see the new Uri.
                        if (CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name stops a later result from being applied to this
                            // slot again.
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img5"))
                        {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img6"))
                        {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";

                        }
                        // Reset so a later OK result without a new change does nothing.
                        CollageEditingActivity.isChanged=false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // Only drags started by this fragment's long-click carry a PassObject; other drops
                // are refused by returning false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Only the six slots register this listener, so the target is always one of them.
                ImageView view = (ImageView) v;
                ImageView Oldview=(ImageView)((PassObject)event.getLocalState()).view;

                // The source drawable is held in a temporary so the two images can be exchanged
                // without losing one.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Tags are swapped the same way, so each Uri stays with the image now shown.
                // image_uris entries are swapped too, so the list order keeps matching the slots.
                Uri uri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(uri);
                // The tags are already swapped, so indexOf finds each Uri's old position. Example:
                // dragging slot 1 (Uri A, index 0) onto slot 3 (Uri C, index 2) leaves slot 3
                // tagged A and slot 1 tagged C, and the swap turns [A,_,C] into [C,_,A]. Dropping
                // a slot on itself gives equal indices and changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        // Returning true for every other action, including ACTION_DRAG_STARTED, keeps each slot
        // receiving the rest of the drag events.
        return true;
    }

    /**
     * Long-press handler shared by all six slots; returning true consumes the press so the slot's
     * click handler does not also open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            // The clip data carries no payload that is used here; the source view travels as local
            // state, which only reaches drop targets in the same activity.
            view.startDrag(ClipData.newPlainText("",""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can recognise this fragment's drags with instanceof and
     * find the source slot to swap with.
     */
    class PassObject{
        View view;
        PassObject(View v) {
            view = v;
        }
    }
}
