/*
 * Fills a three-cell collage layout with the first three picked photos and lets the user style,
 * edit and reorder them. bindView binds the cells and points image_uris at the picker's list;
 * setImages then loads each cell and tags it with its Uri. Tapping a cell records it in
 * CollageEditingActivity's static fields and starts ImageEditActivity, and onActivityResult uses
 * those same fields to swap in the edited Uri. Long-press drags exchange two cells' drawables,
 * tags and list positions, while the public setters restyle the container or all three cells.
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

public class Collage_3_3 extends Fragment implements View.OnClickListener,View.OnDragListener {
    /**
     * Only results with this request code are handled in onActivityResult.
     */
    public static final  int SELECT_URI = 20;
    private static final String TAG = "Collage_3_3" ;
    /**
     * bindView makes this share one list object with ImagePickerActivity.mSelectedImages, so edits
     * and swaps here reach that list; position i matches cell i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3;
    private View rootview;

    Uri u1,u2;

    public Collage_3_3() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The framework attaches the returned view itself, hence attachToRoot false.
        rootview = inflater.inflate(R.layout.fragment_collage_3_3, container, false);

        // Order matters: setImages reads the cells and list that bindView sets up.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (com.sysatia.photocollage.Custom.TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // The same three listeners go on every cell: long press drags, tap edits, and each cell
        // accepts drops.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // API 21 and later only; drawing is clipped to the cell's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = (com.sysatia.photocollage.Custom.TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = (com.sysatia.photocollage.Custom.TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);
    }

    /**
     * setBackgroundColor expects a color value, so colorId is not a resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // Works only when the container's parent is a FrameLayout. Each side gets half the margin,
        // rounded down: 12 gives 6, 9 gives 4.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }
    public void setRotation(int rotation) {
        // Negative input is made positive: -30 and 30 both give 30.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }
    public void setCorners(int radious) {
        // Integer quarter of the input: 16 gives 4, 2 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }
    private void setImages(){
        // Throws IndexOutOfBoundsException if fewer than three Uris were picked. Each Uri string
        // is read as a file path, with ic_add while loading and no_image on failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        // The Uri tag is how click and drop handling learn which image a cell holds.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        // Before starting the editor, the cell name and Uri go into CollageEditingActivity's
        // static fields, which onActivityResult later reads.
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
        }
    }

    /**
     * A single-cell form of the load chain in setImages.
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
        // Results other than RESULT_OK change nothing.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_URI :
                    if(CollageEditingActivity.isChanged){
                        // The name from onClick maps to a list index and cell: "img3" gives index
                        // 2 and ivImg3.
                        if(CollageEditingActivity.SelectedImg.equals("img1")){
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            // The edited image loads with the same 700x700 resize as setImages.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Once cleared, the name matches no cell until the next tap.
                            CollageEditingActivity.SelectedImg="";
                        }else if (CollageEditingActivity.SelectedImg.equals("img2")){
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }else if (CollageEditingActivity.SelectedImg.equals("img3")){
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        // Cleared so a later result with no edit replaces nothing.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The true returned for ACTION_DRAG_STARTED keeps this view receiving the rest of the
        // drag, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Refuses drops whose local state did not come from dragTouchListener.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap image and tag between the dragged view and the drop target
                ImageView view = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) obj.view;

                // Saved first, since the next line replaces the source view's drawable.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // Swapping tags keeps each cell's Uri matched to its image. image_uris entries
                // are swapped too.
                Uri imgUri = (Uri) v.getTag();

                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // indexOf looks up the Uris after they moved between tags. Example: list [A,B,C],
                // cell 2 (B) dropped on cell 1 (A): v's tag becomes B and Oldview's A, indexOf
                // gives 1 and 0, and the list becomes [B,A,C]. Dropping a cell on itself finds one
                // index and leaves the list as is.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }

        return true;
    }
    /**
     * Holds the dragged view so the drop handler can reach it.
     */
    class PassObject{
        View view;
        PassObject(View v ){
            view =v ;
        }
    }
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override public boolean onLongClick(View v) {
            // No clip data is needed, since only the local state is read on drop.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            // Returning true consumes the long press, so the cell's click does not also fire.
            v.startDrag(data, shadow, new PassObject(v), 0);
            return true;
        }
    }
}
