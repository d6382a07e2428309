/*
 * Shows four photos from the picker's selection in a four-cell collage and keeps the order of that
 * selection matched to what the user sees. onCreateView inflates the layout, bindView wires each
 * cell for tap, long-press and drop, and setImages loads the pictures and stores each cell's Uri
 * in its view tag. A tap passes that cell's Uri to the editor through static fields on
 * CollageEditingActivity, and onActivityResult reads them back to replace that one cell. A drag
 * dropped on another cell swaps pictures, tags and list positions together, so the tags and
 * image_uris stay in step.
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

public class Collage_4_17 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code for the editor opened in onClick; onActivityResult acts only on results that
     * carry this code.
     */
    public static final int SELECT_URI=20;
    private static final String TAG = "Collage_4_17";
    private View rootview;

    LinearLayout fl_Container_Fragment;
    /**
     * Static, so every instance shares it; bindView points it at the picker's own list, so the set
     * and swap calls below change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;

    Uri u1,u2;

    public Collage_4_17() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, which loads into the views that bindView looks up.
        rootview=inflater.inflate(R.layout.fragment_collage_4_17,container,false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        // Assigns the reference, not a copy.
        image_uris= ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment=(LinearLayout)rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground=(ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1=(TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each cell gets the same wiring: a long-press starts a drag, a tap opens the editor, and
        // drops from other cells are accepted.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices draw without outline
        // clipping.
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
     * backgroundId is a drawable resource, while colorId goes to setBackgroundColor and so must be
     * a color value, not a resource id.
     */
    public void setIvBackground(int backgroundId,int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * The cast needs the container's parent to supply FrameLayout.LayoutParams. Half the value
     * goes on each side, so 20 leaves 10 pixels on every edge.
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
     * Negative angles are mirrored, so -15 and 15 both turn every cell 15 degrees clockwise about
     * its own pivot.
     */
    public void setRotation(int rotation) {
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }
    /**
     * Integer division quarters the input and drops the remainder: 30 gives 7, and anything below
     * 4 gives 0.
     */
    public void setCorners(int radious) {
        int cornerRadius = radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);

    }

    /**
     * Needs at least four entries in image_uris, or get throws IndexOutOfBoundsException. Each Uri
     * string is read as a file path and scaled to 700x700, with ic_add shown while loading and
     * no_image shown if loading fails.
     */
    private void setImages(){
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        // Tags are set as soon as the loads are queued, not when they finish; onClick and onDrag
        // read each cell's Uri from them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }
    @Override
    public void onClick(View view) {
        // The view id picks the slot. SelectedImg tells onActivityResult where the result belongs,
        // and selectedUri hands the current picture to ImageEditActivity through static fields
        // rather than intent extras.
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
        // Any other result code leaves the collage as it is and does not reset isChanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        // The slot name picks one branch: "img3" stores the new Uri at index 2,
                        // reloads ivImg3 and retags it. After SelectedImg is cleared, a later
                        // result with no new tap matches no branch, though isChanged is still
                        // cleared.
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
     * Returning true consumes the long-press, so the cell's tap listener does not fire as well.
     * The empty ClipData carries nothing; the source view travels as a PassObject in the drag's
     * local state.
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
     * Marks a drag as started by dragTouchListener, so onDrag can reject drags from anywhere else.
     */
    class PassObject {
        View view;
        PassObject(View view){
            this.view = view;
        }
    }



    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event, ACTION_DRAG_STARTED included, is what lets each cell
        // receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                // Local state is the PassObject built in onLongClick; a drag started elsewhere
                // was ignored above.
                ImageView Oldview = (ImageView) ((PassObject)event.getLocalState()).view;
                // Drawables are swapped directly, so no new Picasso request runs.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Tags swap with the pictures, so each tag still names its cell's Uri.
                Uri imgUri=(Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, indexOf finds each Uri's old list position, and swapping
                // those positions keeps the list in cell order. Example: cell 1 holds A at index 0
                // and cell 3 holds C at index 2; dropping cell 1 on cell 3 tags cell 3 with A and
                // cell 1 with C, turning [A, B, C, D] into [C, B, A, D]. Dropping a cell on itself
                // swaps an index with itself and changes nothing.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                break;
        }
        return true;
    }

}
