/*
 * Builds a seven-photo collage whose image slots are filled from the photo picker's selection
 * list, and lets the host screen restyle it through public setters for background, margins,
 * rotation and corners. onCreateView inflates the layout, then bindView wires every slot and takes
 * the shared list, and only then does setImages load pictures, since it needs both the views and
 * the list. A tap on a slot hands the slot name and its Uri to CollageEditingActivity's static
 * fields and opens the editor; onActivityResult reads those same fields back to replace that slot.
 * A long press starts a drag, and dropping on another slot swaps the two pictures, their Uri tags
 * and their list entries.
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

public class Collage_7_6 extends Fragment implements View.OnClickListener,View.OnDragListener {

    private static final String TAG = "Collage_7_6";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    Uri u1,u2;
    TouchImageView ivImg1,ivImg2,ivImg3,ivImg4,ivImg5,ivImg6,ivImg7;

    /**
     * Static, so every instance of this fragment shares it; bindView replaces it with the picker's
     * list object itself, so each set() here also changes the picker's selection.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code for the editor launched from onClick; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int SELECT_URI = 20 ;

    public Collage_7_6() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_7_6, container, false);
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the container, the background and the seven slots, and gives each slot the same
     * three listeners: a long press starts a drag, a tap opens the editor and drops are handled by
     * this fragment.
     */
    private void bindView() {
        // The list is assigned, not copied, so later swaps and edits write straight into the
        // picker's list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so the check keeps older devices from calling
        // a method they lack.
        if (Build.VERSION.SDK_INT >= 21)
        ivImg1.setClipToOutline(true);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg2.setClipToOutline(true);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg3.setClipToOutline(true);

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg4.setClipToOutline(true);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg5.setClipToOutline(true);

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg6.setClipToOutline(true);
        ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        ivImg7.setClipToOutline(true);


    }
    /**
     * The drawable becomes the image content and colorId the view's background color, so the color
     * shows through any transparent parts of the drawable.
     */
    public void setIvBackground(int backgroundId,int colorId){
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }
    /**
     * Assumes the container's parent hands out FrameLayout.LayoutParams, otherwise the cast throws
     * ClassCastException.
     */
    public void setOuterMargin(int margin){
        /*======Outer Margin======*/
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, rounded down by integer division: 20 gives 10 per side
        // and 15 gives 7.
        pr1.setMargins(margin /2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    /**
     * Passes the same value to all seven slots; what it changes inside each slot is up to
     * TouchImageView.
     */
    public void setInnerMargin(int margin){
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
    }
    /**
     * Only the size of the angle is kept, so -15 and 15 both turn every slot by 15 degrees.
     */
    public void setRotation(int rotation){
        int marg=Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);

    }

    /**
     * The slider value is divided by four before use: 40 gives a radius of 10, while 3 rounds down
     * to 0.
     */
    public void setCorners(int radious){
        int cornerRadius=radious/4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
        ivImg7.setCORNER_RADIUS(cornerRadius);

    }

    /**
     * Needs at least seven entries in image_uris, or get() throws IndexOutOfBoundsException. Each
     * Uri's string form is read as a file path. Picasso scales each picture to 700x700, shows
     * ic_add while loading and no_image if loading fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File( image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File( image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);
        Picasso.with(getActivity()).load(new File( image_uris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);
        Picasso.with(getActivity()).load(new File( image_uris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg5);
        Picasso.with(getActivity()).load(new File( image_uris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg6);
        Picasso.with(getActivity()).load(new File( image_uris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg7);

        // The tag holds the slot's current Uri; onClick passes it to the editor and onDrag swaps
        // it, so it must track the picture shown.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
        ivImg7.setTag(image_uris.get(6));
    }

    /**
     * Every case follows the same order: the slot name and its Uri go into
     * CollageEditingActivity's static fields before the editor starts, because onActivityResult
     * later reads them to know which slot to update.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri =(Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri =(Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri =(Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri =(Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
             case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri =(Uri)ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                 break;

             case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri =(Uri)ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                 break;
             case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg="img7";
                CollageEditingActivity.selectedUri =(Uri)ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                 break;

        }
    }

    /**
     * Uses the same Picasso chain as setImages, so an edited picture gets the same size,
     * placeholder and error image as the first load.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    /**
     * Updates a slot only for an OK result with code SELECT_URI while isChanged is set; a
     * cancelled or unchanged edit leaves the collage as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI: {
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")){
                            // Keeping image_uris, the shown picture and the tag in step means a
                            // later click, drag or reload sees the edited image. It is loaded
                            // through Picasso at 700x700, like setImages.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result cannot be applied to
                            // this slot a second time.
                            CollageEditingActivity.SelectedImg="";
                        }

                        else if (CollageEditingActivity.SelectedImg.equals("img2")){
                            // Same steps as slot 1, at list index 1.
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")){
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img4")){
                            image_uris.set(3, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg4);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img5")){
                            image_uris.set(4, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg5);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img6")){
                            image_uris.set(5, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg6);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img7")){
                            image_uris.set(6, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg7);
                            ivImg7.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                        // Reset even when the name matches none of the seven slots, so a stale
                        // flag never carries into the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                }
                break;
                default:
                    break;
                }
            }
        }
    /**
     * Only ACTION_DROP does any work. Returning true for the other events, ACTION_DRAG_STARTED
     * among them, keeps the view receiving the rest of the drag, including the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // A drag whose local state is not a PassObject was not started by
                // dragTouchListener, so it is refused and nothing changes.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap images and their uri tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                ImageView Oldview =(ImageView)(((PassObject)event.getLocalState()).view);
                // The source picture is held in a temporary first, since overwriting the source
                // before reading it would lose it. Dropping a slot on itself leaves it as it was.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                Uri imgUri =(Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Writes both swapped tags back into image_uris at each view's slot index, so the
                // list keeps the same order as the pictures shown. For example, dragging slot 2
                // onto slot 5 swaps list indices 1 and 4.
                image_uris.set(slotIndex(v), (Uri) v.getTag());
                image_uris.set(slotIndex(Oldview), (Uri) Oldview.getTag());
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
        }
        return true;
    }

    /**
     * Turns a slot view's id into its list index, 0 to 6. Any other view gives -1, which would
     * make image_uris.set throw, but in bindView this fragment is the drag listener only for the
     * seven slots.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            case R.id.iv_Image7: return 6;
        }
        return -1;
    }

    /**
     * A long press starts a drag whose shadow is the pressed view. The ClipData is empty because
     * onDrag never reads it; the source view travels in the local state instead.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data=ClipData.newPlainText("","");
            v.startDrag(data,new View.DragShadowBuilder(v),new PassObject(v),0);
            // Returning true consumes the long press, so the slot's click handler is not run when
            // the press ends.
            return true;
        }
    }

    /**
     * Carries the view a drag began on; onDrag checks for this type to confirm the drag came from
     * a slot and to find the source slot to swap with.
     */
    class PassObject {
        View view;

        PassObject(View v){
            view = v;
        }
    }
}
