/*
 * Shows eight picked photos in a fixed collage layout and lets the user edit or rearrange them.
 * The cells get their images from a static URI list shared with the picker: setImages loads the
 * first eight entries with Picasso and tags each cell with its URI, so the tag and the list entry
 * stay matched. A tap stores the cell name and URI in static fields of CollageEditingActivity and
 * starts ImageEditActivity, and onActivityResult reads those same fields back to replace one cell.
 * A long press starts a drag, and a drop on another cell swaps the two cells' drawables, tags and
 * list entries. The public setters change the background, margins, rotation and corners for all
 * cells at once.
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

/**
 * The fragment is its own click and drag listener for all eight cells, so both onClick and onDrag
 * work out which cell fired by comparing the view against the cell fields.
 */
public class Collage_8_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_8_4.class.getSimpleName();
    private View rootview;
    /**
     * Holds the grid of cells; setOuterMargin casts its layout params to FrameLayout.LayoutParams,
     * so the layout must place it directly inside a FrameLayout.
     */
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * Cell n shows image_uris entry n-1 and carries that same Uri as its view tag, and every
     * handler below keeps the two in step.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7, ivImg8;

    Uri u1, u2;
    /**
     * Request code for the edit screen; onActivityResult acts only on this code.
     */
    public static final int SELECT_URI = 20;

    /**
     * After bindView this points at the picker's own list object, because the assignment shares
     * the reference rather than copying it, so each set() below changes the picker's list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages loads into the cell fields that
        // bindView fills.
        rootview = inflater.inflate(R.layout.fragment_collage_8_4, container, false);
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private void bindView() {
        // Swaps the static field over to the picker's current list each time the view is created,
        // so the cells always reflect the latest selection.
        image_uris= ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell gets its own long-click listener, which starts a drag that carries the cell
        // itself as local state.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        // The same cell is both a drag source and a drop target, which is what lets any two cells
        // swap.
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the clipping and draw
        // the cell unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }

        ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg8.setClipToOutline(true);
        }
    }

    /**
     * The first argument is a drawable resource id for the image and the second a color int
     * painted behind it.
     */
    public void setIvBackground(int IvBackground, int bg) {
        this.ivBackground.setImageResource(IvBackground);
        ivBackground.setBackgroundColor(bg);
    }

    public void setOuterMargin(int in) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half of the value goes on each side, so for example 25 gives 12 pixels on every edge
        // because of integer division.
        lp.setMargins(in / 2, in / 2, in / 2, in / 2);
        fl_Container_Fragment.setLayoutParams(lp);

    }

    /**
     * Forwards the same value unchanged to all eight cells.
     */
    public void setInnerMargin(int in) {
        ivImg1.setInnerMargin(in);
        ivImg2.setInnerMargin(in);
        ivImg3.setInnerMargin(in);
        ivImg4.setInnerMargin(in);
        ivImg5.setInnerMargin(in);
        ivImg6.setInnerMargin(in);
        ivImg7.setInnerMargin(in);
        ivImg8.setInnerMargin(in);

    }

    public void setRotation(int in) {
        in = Math.abs(in);
        ivImg1.setRotation(in);
        ivImg2.setRotation(in);
        ivImg3.setRotation(in);
        ivImg4.setRotation(in);
        ivImg5.setRotation(in);
        ivImg6.setRotation(in);
        ivImg7.setRotation(in);
        ivImg8.setRotation(in);

    }

    public void setCorners(int in) {
        in = in / 4;
        ivImg1.setCORNER_RADIUS(in);
        ivImg2.setCORNER_RADIUS(in);
        ivImg3.setCORNER_RADIUS(in);
        ivImg4.setCORNER_RADIUS(in);
        ivImg5.setCORNER_RADIUS(in);
        ivImg6.setCORNER_RADIUS(in);
        ivImg7.setCORNER_RADIUS(in);
        ivImg8.setCORNER_RADIUS(in);

    }

    //set images inside imageviews
    private void setImages() {
        // The list must hold at least eight entries, or get() throws IndexOutOfBoundsException
        // before any tag is set. Each Uri's string form is treated as a local file path, ic_add
        // shows while the image loads and no_image shows if it fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg7);
        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg8);

        // The tags hold the Uri objects themselves, which onClick hands to the edit screen and
        // onDrag swaps between cells.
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
    public void onClick(View view) {
        // Every case follows the same steps: record which cell was tapped and its current Uri in
        // the shared static fields, then open the editor; onActivityResult later reads those
        // fields to know which cell to update.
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
            default:
                break;
        }

    }

    /**
     * Uses the same Picasso request chain as setImages, so an edited image looks the same as one
     * loaded at start.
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
        // On a cancelled result nothing is reset, so SelectedImg and selectedUri keep the values
        // set by the last tap.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // The editor must set isChanged for the cell to update; a RESULT_OK without a
                    // change leaves the cell as it was.
                    if (CollageEditingActivity.isChanged) {
                        // The cell name picks the list index: "img1" maps to index 0, up to "img8"
                        // at index 7. The list, the cell image and the tag are all updated so
                        // later drags and taps see the new Uri.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // This loads the edited image with Picasso's 700x700 resize.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name means a repeated result with no new tap matches no
                            // branch.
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
                        // Reset after every change, so the next return from the editor replaces
                        // nothing unless the editor sets the flag again.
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
        // Every event other than a drop falls through to return true. Returning true for the drag
        // start is what lets the view go on to receive the drop.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP: {
                // Only drags started by dragTouchListener carry a PassObject, so a drop from any
                // other source is refused with false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) (event.getLocalState())).view;
                // The drawables are swapped through a temporary so neither one is lost. When a
                // cell is dropped on itself, both references point to the same view and nothing
                // changes.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tags are swapped the same way, then each cell's new tag is written back to
                // its own list index. For example, dragging cell 2 onto cell 5 leaves index 4
                // holding the old second Uri and index 1 holding the old fifth.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                image_uris.set(cellIndex(v), (Uri) v.getTag());
                image_uris.set(cellIndex(Oldview), (Uri) Oldview.getTag());

            }
            break;
        }

        return true;
    }


    /**
     * Finds a cell's list index by identity across the eight cells, in the same order as
     * image_uris. It gives -1 for a view that is not one of them; in this code, drags start only
     * from the cells and drops land only on them.
     */
    private int cellIndex(View v) {
        View[] cells = {ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7, ivImg8};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps the dragged view as the drag's local state, so onDrag can tell drags from this
     * fragment apart from others with an instanceof check.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop reads the source view from the local state,
            // not from the clipboard payload.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            PassObject pass = new PassObject(v);
            v.startDrag(data, shadowBuilder, pass, 0);
            // Returning true consumes the long press, so Android does not also fire onClick and
            // open the editor when the finger is lifted.
            return true;
        }
    }
}
