/*
 * Shows a nine-cell photo collage and lets the user edit, reorder and restyle its cells.
 * onCreateView inflates the layout, bindView wires every cell as a click target, a drag source and
 * a drop target, and setImages then loads the first nine entries of the shared URI list with
 * Picasso and tags each cell with its URI. A click hands the cell's key and URI to
 * ImageEditActivity through static fields on CollageEditingActivity, and onActivityResult reads
 * those fields back to replace that cell. A drop swaps images, tags and list entries between two
 * cells. The public setters restyle all nine cells and need the view to exist first.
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
 * The fragment is the click and drag listener for all nine cells, so onClick and onDrag tell cells
 * apart by view id or by the view passed in.
 */
public class Collage_9_3 extends Fragment implements View.OnClickListener, View.OnDragListener{
    private View rootview;
    private static final String TAG = "Collage_9_3";

    /**
     * Container whose margins setOuterMargin changes; its layout params are cast to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    LinearLayout fl_Container_Fragment;
    /**
     * Cell ivImg(n) shows entry n-1 of image_uris, and its tag holds that same Uri; onClick,
     * onActivityResult and onDrag all keep this pairing.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7, ivImg8, ivImg9;
    ImageView ivBackground;

    Uri u1,u2;
    public static final int SELECT_URI = 20;
    /**
     * Static, so it is shared by every instance of this fragment; bindView points it at the
     * picker's list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_9_3, container, false);
        // bindView must run before setImages, since setImages writes into cell fields that stay
        // null until bound.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Plain reference assignment, so the set and swap calls below change the picker's list
        // object too.
        image_uris = ImagePickerActivity.mSelectedImages;

        this.fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);

        this.ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        this.ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell is a drag source on long press, opens the editor on click, and accepts drops
        // from any other cell.
        this.ivImg1.setOnLongClickListener(new dragTouchListener());
        this.ivImg1.setOnClickListener(this);
        this.ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and cells are not
        // clipped to their outline there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg1.setClipToOutline(true);

        this.ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        this.ivImg2.setOnLongClickListener(new dragTouchListener());
        this.ivImg2.setOnClickListener(this);
        this.ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg2.setClipToOutline(true);

        this.ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        this.ivImg3.setOnLongClickListener(new dragTouchListener());
        this.ivImg3.setOnClickListener(this);
        this.ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg3.setClipToOutline(true);

        this.ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        this.ivImg4.setOnLongClickListener(new dragTouchListener());
        this.ivImg4.setOnClickListener(this);
        this.ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg4.setClipToOutline(true);

        this.ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        this.ivImg5.setOnLongClickListener(new dragTouchListener());
        this.ivImg5.setOnClickListener(this);
        this.ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg5.setClipToOutline(true);

        this.ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        this.ivImg6.setOnLongClickListener(new dragTouchListener());
        this.ivImg6.setOnClickListener(this);
        this.ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg6.setClipToOutline(true);

        this.ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        this.ivImg7.setOnLongClickListener(new dragTouchListener());
        this.ivImg7.setOnClickListener(this);
        this.ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg7.setClipToOutline(true);

        this.ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
        this.ivImg8.setOnLongClickListener(new dragTouchListener());
        this.ivImg8.setOnClickListener(this);
        this.ivImg8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg8.setClipToOutline(true);

        this.ivImg9 = (TouchImageView) rootview.findViewById(R.id.iv_Image9);
        this.ivImg9.setOnLongClickListener(new dragTouchListener());
        this.ivImg9.setOnClickListener(this);
        this.ivImg9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ivImg9.setClipToOutline(true);

    }

    /**
     * The color is the ImageView background, drawn behind the resource image.
     */
    public void setIvBackground(int res, int color){
        this.ivBackground.setImageResource(res);
        this.ivBackground.setBackgroundColor(color);
    }

    /**
     * Half of r goes on each side; for example r = 10 gives 5 on all four sides, and with integer
     * division r = 7 gives 3.
     */
    public void setOuterMargin(int r){
        FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr.setMargins(r / 2, r / 2, r / 2, r / 2);
        fl_Container_Fragment.setLayoutParams(pr);
    }

    /**
     * Passes r unchanged to every cell; the cell decides how to apply it.
     */
    public void setInnerMargin(int r){
        this.ivImg1.setInnerMargin(r);
        this.ivImg2.setInnerMargin(r);
        this.ivImg3.setInnerMargin(r);
        this.ivImg4.setInnerMargin(r);
        this.ivImg5.setInnerMargin(r);
        this.ivImg6.setInnerMargin(r);
        this.ivImg7.setInnerMargin(r);
        this.ivImg8.setInnerMargin(r);
        this.ivImg9.setInnerMargin(r);
    }

    /**
     * The sign is dropped, so r = -15 and r = 15 both rotate every cell by 15 degrees.
     */
    public void setRotation(int r){
        int margin = Math.abs(r);
        this.ivImg1.setRotation(margin);
        this.ivImg2.setRotation(margin);
        this.ivImg3.setRotation(margin);
        this.ivImg4.setRotation(margin);
        this.ivImg5.setRotation(margin);
        this.ivImg6.setRotation(margin);
        this.ivImg7.setRotation(margin);
        this.ivImg8.setRotation(margin);
        this.ivImg9.setRotation(margin);
    }

    /**
     * Each cell gets a quarter of r, truncated; for example r = 30 gives 7.
     */
    public void setCorners(int r){
        int cornerRadius = r/4;
        this.ivImg1.setCORNER_RADIUS(cornerRadius);
        this.ivImg2.setCORNER_RADIUS(cornerRadius);
        this.ivImg3.setCORNER_RADIUS(cornerRadius);
        this.ivImg4.setCORNER_RADIUS(cornerRadius);
        this.ivImg5.setCORNER_RADIUS(cornerRadius);
        this.ivImg6.setCORNER_RADIUS(cornerRadius);
        this.ivImg7.setCORNER_RADIUS(cornerRadius);
        this.ivImg8.setCORNER_RADIUS(cornerRadius);
        this.ivImg9.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least nine entries in image_uris, or get(8) throws IndexOutOfBoundsException. Each
     * Uri's string is used as a file path, decoded at 700 by 700 pixels, with ic_add shown while
     * loading and no_image on failure.
     */
    private void setImages() {

        Picasso.with(getActivity()).
                load(new File(image_uris.get(0).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg1);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(1).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg2);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(2).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg3);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(3).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg4);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(4).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg5);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(5).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg6);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(6).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg7);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(7).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg8);

        Picasso.with(getActivity()).
                load(new File(image_uris.get(8).toString())).resize(700, 700).
                placeholder(R.drawable.ic_add).
                error(R.drawable.no_image).
                into(ivImg9);

        // Picasso loads asynchronously, but the tags are set at once, so a click before a load
        // finishes still finds its URI.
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
     * The intent carries no extras; the cell key "imgN" and its URI go through static fields on
     * CollageEditingActivity, which onActivityResult reads back.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();

                // SELECT_URI is the request code that onActivityResult matches to handle this
                // edit.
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
            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg = "img9";
                CollageEditingActivity.selectedUri = (Uri) ivImg9.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            default:
                break;

        }
    }

    /**
     * Same Picasso chain as setImages, applied to one cell after an edit.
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
        // A cell is replaced only when the result is RESULT_OK and
        // CollageEditingActivity.isChanged is set; a cancel or an unchanged edit keeps the old
        // image.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged){
                        // Each branch updates three things together, the list entry, the shown
                        // image and the tag, and then clears the key so a later result cannot hit
                        // the same cell.
                        if (CollageEditingActivity.SelectedImg.equals("img1")){
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img2")){
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img3")){
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img4")){
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img5")){
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img6")){
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img7")){
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img8")){
                            image_uris.set(7, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg8);
                            ivImg8.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else  if (CollageEditingActivity.SelectedImg.equals("img9")){
                            image_uris.set(8, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg9);
                            ivImg9.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset even when no key matched, so one edit's flag cannot carry over to
                        // the next result.
                        CollageEditingActivity.isChanged = false;

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a drag from a long-pressed cell. The drop handler reads the source cell from the
     * drag's local state.
     */
    private final class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because onDrag never reads it; the source cell travels as
            // local state.
            ClipData data = ClipData.newPlainText("","");

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // Flags of 0 give an ordinary drag within this window, and the PassObject becomes the
            // local state that onDrag checks.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);

            // Returning true consumes the long press, so the cell's click listener does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Returns true for every action except a rejected drop, including ACTION_DRAG_STARTED, which
     * tells the system this cell wants to receive the rest of the drag.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch(action){
            case DragEvent.ACTION_DROP:
                // Returning false reports that the drop was not handled.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap the images and their uri tags between the dragged view and the drop target
                final ImageView view = (ImageView)v;
                // The local state is the PassObject built in onLongClick; a drag with any other
                // local state was ignored above.
                final ImageView Oldview = (ImageView) ((PassObject)event.getLocalState()).view;

                // Drawables are swapped directly, with no Picasso reload. A cell dropped onto
                // itself swaps with itself and nothing changes.
                final Drawable img = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(img);

                // Tags are swapped along with drawables so that each cell's tag keeps naming the
                // image it shows; onClick reads the tag to choose what ImageEditActivity opens.
                // image_uris entries are swapped too, so its order keeps matching the cells.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // indexOf runs after the tag swap. For example, with list [A, B, ...], dragging
                // cell 1 (A) onto cell 2 (B) leaves cell 2 tagged A and cell 1 tagged B, so
                // indexes 0 and 1 swap to give [B, A, ...]. A tag missing from the list gives
                // index -1, and swap then throws.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Wraps the dragged cell as the drag's local state; onDrag's instanceof check accepts only
     * this type.
     */
    class PassObject{
        View view;
        PassObject(View v){
            view = v;
        }
    }

}
