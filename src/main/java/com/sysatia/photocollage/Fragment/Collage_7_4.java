/*
 * Shows a collage of seven touch image slots, all filled from the shared list of picked images,
 * and lets the user edit or rearrange them. The view is built in a fixed order: inflate, bind the
 * slots and wire their listeners, then load the images. Each slot's tag holds its current Uri, and
 * `image_uris` keeps the same order as the slots. A tap hands that Uri to the editing screen
 * through static fields of CollageEditingActivity and reads the result back from those fields. A
 * long press starts a drag, and dropping on another slot swaps the two images.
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
 * Serves as the click and drag listener for all seven slots; each long-click listener is a
 * separate dragTouchListener instance.
 */
public class Collage_7_4 extends Fragment implements  View.OnClickListener,View.OnDragListener {
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    Uri u1,u2;

    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6,ivImg7;


    private View rootview;

    //Image Select
    public static final int SELECT_URI = 20;
    /**
     * Index i matches slot i+1. bindView reassigns this static to the picker's list object, so set
     * and swap calls here also change ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri>image_uris = new ArrayList<Uri>();
    private static final String TAG = "Collage_7_4";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootview must be set before bindView runs, because every findViewById below goes through
        // it.
        rootview =  inflater.inflate(R.layout.fragment_collage_7_4, container, false);



        bindView();
        // Must follow bindView, which fills image_uris and the slot fields that setImages reads.
        setImages();

        return rootview;
    }
    @Override
    public void onResume() {
        super.onResume();


    }

    private void bindView() {
        // Copies the reference, not the contents, so this fragment and the picker share one list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 =  rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Clipping to the outline exists only from API 21, hence the version check; the same
        // pattern repeats for each slot.
        if (Build.VERSION.SDK_INT >= 21)ivImg1.setClipToOutline(true);

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg2.setClipToOutline(true);

        ivImg3 =  rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg3.setClipToOutline(true);

        ivImg4 =  rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg4.setClipToOutline(true);

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg5.setClipToOutline(true);

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg6.setClipToOutline(true);

        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)ivImg7.setClipToOutline(true);
    }

    /**
     * The first argument is used as a drawable resource id and the second as a colour, drawn
     * behind that image.
     */
    public void setIvBackground(int color,int bgcolor) {
        ivBackground.setImageResource(color);
        ivBackground.setBackgroundColor(bgcolor);
    }
    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to supply FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // The value is split across opposite edges, so a margin of 20 gives 10 on every side and
        // 20 in total per axis.
        pr1.setMargins(margin/2, margin/2, margin/2, margin/2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    /**
     * Passes the same value to each of the seven slots unchanged; TouchImageView decides how it is
     * applied.
     */
    public void setInnerMargin(int margin) {


        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
    }
    public void setRotation(int marg) {
        // The sign is dropped, so -30 and 30 both rotate every slot by 30 degrees clockwise.
        int mmargin =  Math.abs(marg);

        ivImg1.setRotation(mmargin);
        ivImg2.setRotation(mmargin);
        ivImg3.setRotation(mmargin);
        ivImg4.setRotation(mmargin);
        ivImg5.setRotation(mmargin);
        ivImg6.setRotation(mmargin);
        ivImg7.setRotation(mmargin);
    }

    public void setCorners(int radious) {

        // Integer division by four, so 10 gives 2 and any value below 4 gives 0, meaning square
        // corners.
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
        ivImg7.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least seven entries in image_uris, otherwise get throws IndexOutOfBoundsException.
     * Each Uri's string form is read as a file path, and images are scaled to 700x700, with the
     * add icon shown while loading and the no-image drawable shown on failure.
     */
    private void setImages(){

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg7);


        // These tags are the source of truth that onClick and the drop swap read later.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
    }
    /**
     * Maps the tapped slot to a label "img1" to "img7" and its tagged Uri, both stored in static
     * fields of CollageEditingActivity. onActivityResult reads them back.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Started from the fragment so the result arrives in this fragment's
                // onActivityResult under request code SELECT_URI (20).
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg = "img7";
                CollageEditingActivity.selectedUri = (Uri) ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class), SELECT_URI);
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same path handling, size and placeholder settings as setImages, so a replaced image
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
        // A cancelled edit leaves the slots and the shared static fields as they are.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI:
                 // Needs SelectedImg to be non-null. The slot is updated in three places (list
                 // entry, displayed image and tag) so that later clicks and drags see the edited
                 // Uri.
                 if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        image_uris.set(0, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg1);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if(CollageEditingActivity.SelectedImg.equals("img2")) {
                        image_uris.set(1, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg2);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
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
                    }else if(CollageEditingActivity.SelectedImg.equals("img5")) {
                        image_uris.set(4, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg5);
                        ivImg5.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if(CollageEditingActivity.SelectedImg.equals("img6")) {
                        image_uris.set(5, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg6);
                        ivImg6.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }else if(CollageEditingActivity.SelectedImg.equals("img7")) {
                        image_uris.set(6, CollageEditingActivity.selectedUri);
                        loadInto(CollageEditingActivity.selectedUri, ivImg7);
                        ivImg7.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Reset even if no label matched, so a stale flag cannot trigger a change on
                    // the next result.
                    CollageEditingActivity.isChanged =false;
                }break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event except a foreign drop keeps the view registered for the
        // rest of the drag, including ACTION_DROP.
        switch (event.getAction()){
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // A drop that did not come from this fragment's long press has no PassObject; it
                // is refused and nothing changes.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap images and their Uri tags between the drop target and the dragged view
                ImageView view1 = (ImageView) v;
                ImageView view2 = (ImageView) ((PassObject) event.getLocalState()).view;

                Drawable temp = view2.getDrawable();
                view2.setImageDrawable(view1.getDrawable());
                view1.setImageDrawable(temp);
                Uri ImgUri = (Uri)v.getTag();
                v.setTag(view2.getTag());
                view2.setTag(ImgUri);
                // The tags are already swapped, so indexOf finds the new positions. For example,
                // if slot 1 held A at index 0 and C is dragged from slot 3 (index 2), v now holds
                // C, indexOf gives 2 and 0, and after the swap the list reads C at 0 and A at 2.
                // Both Uris must be in the list, or an index of -1 throws. Dropping a slot onto
                // itself swaps an index with itself, which changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(view2.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }
        return true;
    }
    /**
     * Carries the dragged view as the drag's local state, so the drop handler can find the source
     * slot and tell this drag apart from others.
     */
    class PassObject{
        View view;

        PassObject( View v) {
            view = v;
        }
    }
    /**
     * Every slot gets its own instance; it starts the drag from the view that was long-pressed.
     */
    private final class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop reads only the local state, never the clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            Object localState = (Object) new PassObject(v);
            v.startDrag(data, shadowBuilder, localState, 0);
            // Consumes the long press, so the tap action that opens the editor does not also fire.
            return true;
        }
    }
}
