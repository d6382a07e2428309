/*
 * Shows six photos in a fixed collage layout and lets the user restyle, replace and rearrange
 * them. onCreateView inflates the layout, bindView wires the six cells to this fragment's click
 * and drag handlers, and setImages loads the first six Uris of the shared selection list into
 * them, storing each Uri as its cell's tag. Tapping a cell hands its slot name and Uri to the
 * editing screen through static fields of CollageEditingActivity, and onActivityResult reads those
 * fields back to replace that one cell. Long-pressing a cell starts a drag, and dropping it on
 * another cell swaps their pictures, tags and list entries. The public setters apply margins,
 * rotation, corners and background from outside.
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
 * Acts as the click and drag listener for all six cells, so the handlers below tell cells apart by
 * view id or by the view passed in.
 */
public class Collage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_6_2";
    private View rootview;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    /**
     * Indexes 0 to 5 hold the Uris shown in cells 1 to 6, and the result and drop handlers keep
     * this mapping in step with the cells.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    Uri u1,u2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_2, container, false);
        // bindView must run before setImages, because setImages loads into the cell fields that
        // bindView fills.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        // Assigns the picker's list itself, not a copy, so later set and swap calls on image_uris
        // also change ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Each cell gets the same three listeners: a long press starts a drag, a tap opens the
        // editor, and the cell accepts drops from other cells.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from Lollipop on, so the call is guarded; it clips the
        // cell's drawing to its outline.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }

    }

    public void setIvBackground(int image, int col) {
        ivBackground.setImageResource(image);
        ivBackground.setBackgroundColor(col);
    }

    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout, otherwise a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the margin goes on each side, so with margin 30 each side gets 15; an odd value
        // such as 5 gives 2 by integer division.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        // Setting the params back makes the view request a new layout so the margins take effect.
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        // Passes the value unchanged to each of the six cells.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Negative input is folded to positive, so -30 and 30 both rotate every cell by 30 degrees
        // clockwise.
        int absRotation = Math.abs(rotation);
        ivImg1.setRotation(absRotation);
        ivImg2.setRotation(absRotation);
        ivImg3.setRotation(absRotation);
        ivImg4.setRotation(absRotation);
        ivImg5.setRotation(absRotation);
        ivImg6.setRotation(absRotation);
    }

    public void setCorners(int radius) {
        // The input is scaled down by four with integer division, so 40 gives 10 and anything
        // below 4 gives 0.
        int cornerRadius = radius / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {
        // Reads indexes 0 to 5 without a size check, so a list with fewer than six Uris throws
        // IndexOutOfBoundsException here. Each Uri's string form is used as a file path, decoded
        // at 700 by 700 pixels, showing ic_add while loading and no_image if loading fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        // These tags are what onClick hands to the editor and what onDrag swaps, so each cell's
        // tag must keep matching the Uri it displays.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }



    /**
     * Request code that onActivityResult matches to know the result came from the editor launched
     * in onClick.
     */
    public static final int SELECT_URI = 20;
    @Override
    public void onClick(View view) {
        // Publishes the chosen slot name and the cell's current Uri through
        // CollageEditingActivity's static fields before launching the editor; onActivityResult
        // later reads the same fields to find which cell to update.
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
        }
    }

    /**
     * Same loading pipeline as setImages, used when a single cell is replaced.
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
    public void onActivityResult(int currentCode, int resultCode, Intent data) {
        super.onActivityResult(currentCode, resultCode, data);
        // Cancelled or failed results leave all cells untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (currentCode) {
                case SELECT_URI:
                    // Only when isChanged is true is selectedUri taken as the new image; otherwise
                    // the result is ignored and the old picture stays.
                    if (CollageEditingActivity.isChanged) {
                        // The slot name written in onClick picks the cell: img1 maps to index 0
                        // and ivImg1, up to img6 at index 5. The list entry, the picture and the
                        // tag are all updated so the three stay in step.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name stops a later result from updating this cell
                            // again.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whether or not a slot matched, so the next editor result starts
                        // from unchanged.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }













    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action other than a drop falls through to return true; returning true for the
        // drag-start event is what lets this view receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Drags not started by this fragment's long-press listener carry no PassObject and
                // are refused by returning false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap drawables and uri tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The source cell comes from the local state given to startDrag, while v is the
                // drop target.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // The tag is swapped along with the drawable so each cell's Uri keeps matching its
                // picture. Dropping a cell on itself leaves it unchanged. image_uris entries are
                // swapped too.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, v holds the source's old Uri and Oldview holds the target's
                // old Uri, so indexOf finds their old positions and swapping them mirrors the
                // move. indexOf returns the first match, so if both cells hold equal Uris the two
                // indexes coincide and the list stays as it was.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }

    /**
     * Starts the drag that onDrag completes on the target cell.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The ClipData is empty because the data travels as local state: the PassObject holds
            // the source view and is visible only to views in the same activity. The shadow is
            // drawn from the pressed cell.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            // Returning true consumes the long press so it is not also handled as a tap.
            return true;
        }
    }
    /**
     * Wraps the dragged view so onDrag can tell, by type, drags started here from any other drag.
     */
    class PassObject {
        View view;

        PassObject(View view1) {
            this.view = view1;
        }
    }


}
