/*
 * Lays out four photos from the picker's selection in a four-cell collage and keeps that
 * selection's order matched to the cells on screen. onCreateView inflates the layout, bindView
 * hooks every cell up for tap, long-press and drop, and setImages loads the pictures and records
 * each cell's Uri in its view tag. Tapping a cell sends its Uri to the editor through static
 * fields on CollageEditingActivity, and onActivityResult reads them back to replace just that
 * cell. Dropping a dragged cell on another swaps their pictures, tags and list positions together,
 * keeping the tags and image_uris in agreement.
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

public class Collage_4_18 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code for the editor started in onClick; onActivityResult handles only results that
     * carry it.
     */
    public static final int SELECT_URI=20;
    private static final String TAG = "Collage_4_18";
    private View rootview;

    LinearLayout fl_Container_Fragment;
    /**
     * Shared by every instance because it is static; bindView aims it at the picker's own list, so
     * the edits below also change that list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;



    Uri u1,u2;

    public Collage_4_18() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setImages depends on bindView having run first, since it loads into the views that
        // bindView finds.
        rootview=inflater.inflate(R.layout.fragment_collage_4_18,container,false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        // Copies the reference only, not the list.
        image_uris= ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment=(LinearLayout)rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground=(ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1=(TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // All four cells are wired alike: a long-press begins a drag, a tap opens the editor, and
        // drops from other cells are accepted.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline is available only from API 21; below that, the cells are drawn without
        // outline clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2=(TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3=(TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4=(TouchImageView)rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }

    }

    /**
     * backgroundId names a drawable resource, but colorId is passed to setBackgroundColor and so
     * must be a color value rather than a resource id.
     */
    public void setIvBackground(int backgroundId,int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * The cast assumes the container's parent supplies FrameLayout.LayoutParams. Each side gets
     * half the value, so 30 gives 15 pixels per edge.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams pr1=(FrameLayout.LayoutParams)fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin/2,margin/2,margin/2,margin/2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }

    /**
     * The sign is dropped, so -10 and 10 both rotate every cell 10 degrees clockwise about its own
     * pivot.
     */
    public void setRotation(int rotation) {
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }
    /**
     * Integer division by 4 discards the remainder: 18 gives 4, and inputs below 4 give 0.
     */
    public void setCorners(int radious) {
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);

    }

    /**
     * image_uris must hold at least four entries, or get throws IndexOutOfBoundsException. Each
     * Uri string is treated as a file path and resized to 700x700, showing ic_add during the load
     * and no_image if it fails.
     */
    private void setImages(){
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        // Tags are assigned once the loads are queued, not when they complete; onClick and onDrag
        // take each cell's Uri from them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }
    @Override
    public void onClick(View view) {
        // The view id selects the slot. SelectedImg records it for onActivityResult, and
        // selectedUri gives ImageEditActivity the current picture through static fields instead of
        // intent extras.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri=(Uri)ivImg1.getTag();;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri)ivImg2.getTag();;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri)ivImg3.getTag();;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri)ivImg4.getTag();;
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;
        }
    }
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
        // Results other than RESULT_OK leave the cells unchanged and keep isChanged as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        // Only one branch matches: "img2" writes the new Uri to index 1, reloads
                        // ivImg2 and updates its tag. Once SelectedImg is emptied, a later result
                        // without a fresh tap matches nothing, though isChanged is still reset.
                        if(CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }else if(CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }else if(CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if(CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged =false ;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Returning true consumes the long-press, so the tap listener does not also fire. The ClipData
     * is empty; the source view rides along as a PassObject in the drag's local state.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data,shadowBuilder,new PassObject(view),0);
            return true;
        }
    }
    /**
     * Tags a drag as one begun by dragTouchListener, so onDrag can turn away drags from other
     * sources.
     */
    class PassObject {
        View view;
        PassObject(View view){
            this.view = view;
        }
    }



    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event, including ACTION_DRAG_STARTED, is what makes each cell
        // eligible for the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                // Casts local state back to the PassObject made on long-press; drags from other
                // sources were ignored above.
                ImageView Oldview = (ImageView) ((PassObject)event.getLocalState()).view;
                // Drawables are exchanged in place, so Picasso is not asked to load again.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Tags follow the pictures, so each tag still names its cell's Uri.
                Uri imgUri=(Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // With the tags already swapped, indexOf returns each Uri's old position, and
                // swapping those positions puts the list back in cell order. Example: cell 2 holds
                // B at index 1 and cell 4 holds D at index 3; dropping cell 4 on cell 2 tags cell
                // 2 with D and cell 4 with B, turning [A, B, C, D] into [A, D, C, B]. A cell
                // dropped on itself swaps an index with itself and nothing changes.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }

}
