/*
 * Shows eight selected photos in a collage layout and lets the user edit, swap and restyle them.
 * onCreateView inflates the layout, then bindView finds the background, the container and eight
 * TouchImageView slots and wires click, long-click and drag listeners on each slot. setImages then
 * loads the first eight entries of image_uris into the slots and tags each slot with its Uri. A
 * tap stores the slot name and its Uri in static fields of CollageEditingActivity and starts
 * ImageEditActivity, and onActivityResult reads those fields back to replace that slot's image,
 * list entry and tag. A long press starts a drag, and a drop swaps drawables, tags and list
 * entries between two slots; the public setters restyle the bound views, so they need onCreateView
 * to have run first.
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
 * The fragment is its own click and drag listener for all eight slots; slot order ivImg1..ivImg8
 * maps to list indexes 0..7 and to the names "img1".."img8" used in onClick and onActivityResult.
 */
public class Collage_8_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_8_5.class.getSimpleName();
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7,ivImg8;
    /**
     * Static, so every instance of this fragment shares it; bindView replaces it with the picker's
     * list, so set and swap calls here change that same list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    public static final int SELECT_URI = 20;
    Uri uri1,uri2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_8_5, container, false);
        // bindView must run first, because setImages reads the slot fields and image_uris that it
        // assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        // This assigns the reference, not a copy, so later set and swap calls on image_uris also
        // change the picker's list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // A long press starts the drag that onDrag handles; each slot gets its own listener
        // instance, though the listener holds no state.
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

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg7.setClipToOutline(true);
        }

        ivImg8 = rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg8.setClipToOutline(true);
        }

    }
    /**
     * setBackgroundColor takes a packed ARGB color, not a resource id, so colorId must already be
     * a resolved color value; it is drawn behind the image resource.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout. The margin is split in half
        // per side, so 20 gives 10 on each edge, and an odd 5 gives 2 through integer division.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        // The same value goes to all eight slots unchanged; TouchImageView decides how it is
        // applied.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
        ivImg8.setInnerMargin(margin);
    }

   public void setRotation(int rotation){
        // Negative input is made positive, so -15 and 15 both rotate every slot 15 degrees
        // clockwise; each view turns about its own pivot, not about the collage as a whole.
        int marg = (int) Math.abs(rotation);
        ivImg1.setRotation((float) marg);
        ivImg2.setRotation((float) marg);
        ivImg3.setRotation((float) marg);
        ivImg4.setRotation((float) marg);
        ivImg5.setRotation((float) marg);
        ivImg6.setRotation((float) marg);
        ivImg7.setRotation((float) marg);
        ivImg8.setRotation((float) marg);
    }

    public void setCorners(int radious){
        // The input is divided by four with integer division, so 30 gives 7, and the same radius
        // goes to all eight slots.
        int CORNER_RADIUS = radious/4;
        ivImg1.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg2.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg3.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg4.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg5.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg6.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg7.setCORNER_RADIUS(CORNER_RADIUS);
        ivImg8.setCORNER_RADIUS(CORNER_RADIUS);

    }

    private void setImages() {

        // This needs at least eight entries in image_uris, since get(7) throws
        // IndexOutOfBoundsException otherwise. Each Uri's string form is used as a file path, and
        // Picasso decodes the file down to 700x700, showing ic_add while loading and no_image if
        // the file can't be read.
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

         // The tags hold each slot's current Uri. onClick reads them and onDrag swaps them, so
         // they have to stay in step with the order of image_uris.
         ivImg1.setTag(image_uris.get(0));
         ivImg2.setTag(image_uris.get(1));
         ivImg3. setTag(image_uris.get(2));
         ivImg4.setTag(image_uris.get(3));
         ivImg5.setTag(image_uris.get(4));
         ivImg6.setTag(image_uris.get(5));
         ivImg7.setTag(image_uris.get(6));
         ivImg8.setTag(image_uris.get(7));

    }

    @Override
    public void onClick(View view) {
        // Each case publishes the tapped slot and its Uri through static fields before launching
        // the editor. No extras are put on the intent, so those fields are the only link between
        // this tap and the later result.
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
     * This is the same Picasso request that setImages builds, used to reload a single slot after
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with SELECT_URI and isChanged set leads to any update, so a cancelled
        // edit leaves the slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg picks the slot: "img3", for example, writes index 2 of
                        // image_uris, reloads ivImg3 and retags it. Clearing SelectedImg
                        // afterwards means a later result with no new tap matches no branch.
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
                        // The flag is reset even when no slot name matched, so the next result
                        // starts from a cleared flag.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;


            }
        }
    }

    /**
     * Wraps the source view as the drag's local state; onDrag's instanceof check on this type
     * accepts only drags this fragment started.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The method returns true for every event, including ACTION_DRAG_STARTED, which tells
        // Android the slot wants the later events of that drag, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uri tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The local state is the PassObject built in dragTouchListener, which carries the
                // view the drag started from. A drag started elsewhere without a PassObject was
                // ignored above.
                PassObject obj = (PassObject) event.getLocalState();
                // Oldview is the slot the drag began on and v is the slot it was dropped on.
                // Dropping a slot on itself swaps each value with itself and changes nothing.
                ImageView Oldview = (ImageView) obj.view;

                // The drawable is kept in a local because the next line overwrites Oldview's
                // drawable.
                Drawable transitionDrawable = Oldview.getDrawable();


                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // image_uris entries are swapped too, so after a swap the list order still
                // matches the views' tags.
                Uri imgUri= (Uri) v.getTag();
                // Example: dragging ivImg2 (tag B, index 1) onto ivImg5 (tag E, index 4) leaves
                // ivImg5 tagged B and ivImg2 tagged E.
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Continuing the example, indexOf(B) is 1 and indexOf(E) is 4, so those two
                // entries trade places and match the new tags. indexOf returns the first match, so
                // both Uris need to be present and distinct for the right entries to move.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;


        }
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the payload travels as the PassObject local state,
            // not through ClipData.
            ClipData data = ClipData.newPlainText("", "");

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags of 0 keep the drag inside this window, and the shadow is drawn from the
            // pressed view itself.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);

            // Returning true consumes the long press, so lifting the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }
}
