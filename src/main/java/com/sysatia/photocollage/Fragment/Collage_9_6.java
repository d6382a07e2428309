/*
 * Shows nine selected photos in a fixed grid of TouchImageView slots and lets the user restyle,
 * edit and rearrange them. onCreateView inflates the layout. bindView then wires each slot to
 * click, long-click and drag listeners and points image_uris at the picker's selection. setImages
 * then loads the first nine entries and stores each Uri as its slot's view tag. The tag and the
 * list entry at the same index are kept in step: a tap hands the slot's Uri to ImageEditActivity
 * through static fields of CollageEditingActivity and onActivityResult writes the edited Uri back,
 * while a long-press drag swaps two slots' drawables, tags and list entries.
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
 * Acts as the single click and drag listener for all nine slots, so onClick tells slots apart by
 * view id and onDrag by the view it is handed.
 */
public class Collage_9_6 extends Fragment implements View.OnClickListener ,View.OnDragListener{
    private View rootview;
    LinearLayout fl_Container_Fragment;
    /**
     * Static, so every instance of this fragment and any code reading it share one list. Index i
     * holds the Uri shown in slot i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3, ivImg4,ivImg5,ivImg6, ivImg7,ivImg8,ivImg9;
    private static final String TAG = "Collage_9_6";
    Uri u1, u2;
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
     * results with any other code are ignored.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached to container by the
        // framework, not here.
        rootview = inflater.inflate(R.layout.fragment_collage_9_6, container, false);
        // bindView must run before setImages, which writes into the slot fields that bindView
        // looks up and reads the list it assigns.
        bindView();
        setImages();
        return rootview;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

            // Plain reference assignment, so both names now refer to one ArrayList and the set and
            // swap calls below also change ImagePickerActivity.mSelectedImages.
            image_uris = ImagePickerActivity.mSelectedImages;

        // The container whose margins setOuterMargin changes.
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);




        ivBackground = rootview.findViewById(R.id.iv_Background);

        // Each slot gets the same three hooks: a long press starts a drag, a tap opens the editor,
        // and the view itself accepts drops from other slots.
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip it and draw the slot
        // without clipping to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

        ivImg5 = rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }

        ivImg6 = rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }

        ivImg7 = rootview.findViewById(R.id.iv_Image7);
        ivImg7.setOnLongClickListener(new dragTouchListener());
        ivImg7.setOnClickListener(this);
        ivImg7.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg7.setClipToOutline(true);
        }

        ivImg8 = rootview.findViewById(R.id.iv_Image8);
        ivImg8.setOnLongClickListener(new dragTouchListener());
        ivImg8.setOnClickListener(this);
        ivImg8.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg8.setClipToOutline(true);
        }

        ivImg9 = rootview.findViewById(R.id.iv_Image9);
        ivImg9.setOnLongClickListener(new dragTouchListener());
        ivImg9.setOnClickListener(this);
        ivImg9.setOnDragListener(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg9.setClipToOutline(true);
        }


    }

//ivBackground
    public void setIvBackground(int backgroundId,int colorId) {
        // backgroundId is drawn as the image, while colorId goes straight to setBackgroundColor,
        // which takes a packed ARGB color value rather than a color resource id.
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }


    //Margin
    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout, since a view's layout
        // params come from its parent; any other parent makes this throw ClassCastException.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams)fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, so an input of 20 leaves 10 px on all four edges, 20
        // px in total across each axis.
        pr1.setMargins(margin/2, margin/2, margin/2, margin/2);
        // Setting the params back is what requests a new layout; changing the object alone would
        // not.
        fl_Container_Fragment.setLayoutParams(pr1);
    }


    /**
     * Forwards the same value to every slot; how it is applied is up to TouchImageView.
     */
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
        ivImg7.setInnerMargin(margin);
        ivImg8.setInnerMargin(margin);
        ivImg9.setInnerMargin(margin);
    }


    //rotation
    public void setRotation(int rotation) {
        // The sign is dropped, so -15 and 15 both give every slot the same 15 degree angle.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
        ivImg5.setRotation(marg);
        ivImg6.setRotation(marg);
        ivImg7.setRotation(marg);
        ivImg8.setRotation(marg);
        ivImg9.setRotation(marg);
    }

    //Corner
    public void setCorners(int radious) {
        // Integer division scales the input down by four and rounds toward zero, so 30 becomes 7
        // and anything from 0 to 3 becomes 0.
        int cornerRadius = (radious / 4);
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
        ivImg5.setCORNER_RADIUS(cornerRadius);
        ivImg6.setCORNER_RADIUS(cornerRadius);
        ivImg7.setCORNER_RADIUS(cornerRadius);
        ivImg8.setCORNER_RADIUS(cornerRadius);
        ivImg9.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs image_uris to hold at least nine entries, or get throws IndexOutOfBoundsException
     * before any slot is tagged. Each Uri's string form is taken as a file system path, each file
     * is decoded at 700 by 700, ic_add shows until loading finishes, and no_image shows if it
     * fails.
     */
    private void setImages() {
        // load the selected images from their file paths
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);

        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);

        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg5);

        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg6);

        Picasso.with(getActivity()).load(new File(image_uris.get(6).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg7);

        Picasso.with(getActivity()).load(new File(image_uris.get(7).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg8);

        Picasso.with(getActivity()).load(new File(image_uris.get(8).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg9);

        // Tags are set only after all nine loads are queued; each tag is the Uri that onClick
        // hands to the editor and onDrag swaps, so it must equal the list entry at the same index.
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




    @Override
    public void onClick(View view) {
        // Every branch stores the tapped slot as a string key plus the Uri in its tag, both in
        // static fields that onActivityResult reads back once the editor returns.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri=(Uri)ivImg1.getTag();
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult with requestCode SELECT_URI.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri=(Uri)ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri)ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.SelectedImg="img7";
                CollageEditingActivity.selectedUri=(Uri)ivImg7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.SelectedImg="img8";
                CollageEditingActivity.selectedUri=(Uri)ivImg8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.SelectedImg="img9";
                CollageEditingActivity.selectedUri=(Uri)ivImg9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }


    /**
     * Same request setImages makes for each slot: a 700 by 700 decode of the file at
     * uri.toString(), with the add icon while loading and no_image on failure.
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
        // Cancelled edits change nothing here, and the static SelectedImg and selectedUri are left
        // as onClick set them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged is set outside this class; without it the result is dropped even
                    // on RESULT_OK.
                    if(CollageEditingActivity.isChanged){
                        // The key chosen in onClick picks the index: img1 maps to index 0 and slot
                        // 1, up to img9 at index 8. The list entry, drawable and tag are all
                        // updated so later taps and drags see the new Uri, and the key is cleared
                        // so a later result matches no branch.
                        if(CollageEditingActivity.SelectedImg.equals("img1")){
                            image_uris.set(0,CollageEditingActivity. selectedUri);
                            loadInto(CollageEditingActivity. selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity. selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else    if(CollageEditingActivity.SelectedImg.equals("img2")){
                        image_uris.set(1,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg2);
                        ivImg2.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img3")){
                        image_uris.set(2,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg3);
                        ivImg3.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img4")){
                        image_uris.set(3,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg4);
                        ivImg4.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img5")){
                        image_uris.set(4,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg5);
                        ivImg5.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img6")){
                        image_uris.set(5,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg6);
                        ivImg6.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img7")){
                        image_uris.set(6,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg7);
                        ivImg7.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img8")){
                        image_uris.set(7,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg8);
                        ivImg8.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        else    if(CollageEditingActivity.SelectedImg.equals("img9")){
                        image_uris.set(8,CollageEditingActivity. selectedUri);
                        loadInto(CollageEditingActivity. selectedUri, ivImg9);
                        ivImg9.setTag(CollageEditingActivity. selectedUri);
                        CollageEditingActivity.SelectedImg="";
                    }
                        // Reset whether or not a key matched, so the next result is applied only
                        // if a fresh change sets it again.
                        CollageEditingActivity.isChanged=false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for ACTION_DRAG_STARTED marks each slot as a drop target; the other
        // non-drop cases just fall through to that return.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Only drags begun by dragTouchListener carry a PassObject; any other drag is
                // refused with false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Dropped: swap images and tags with the dragged view
                ImageView view = (ImageView) v;
               // The source slot, which is the same view as v when a slot is dropped on itself;
               // then each swap below leaves everything as it was.
               ImageView Oldview = (ImageView) ((PassObject)event.getLocalState()).view;

                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // Tags are swapped through a temporary so each view keeps the Uri of the drawable
                // it now shows.
                Uri imgUri= (Uri)v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // With the tags already swapped, indexOf(v.getTag()) is the source's old index and
                // indexOf(Oldview.getTag()) the target's, so swapping them makes the list follow
                // the views. Example: target at index 2 shows A, source at index 5 shows B; after
                // the tag swap v holds B, found at 5, and Oldview holds A, found at 2, and the
                // swap leaves B at 2 and A at 5. indexOf returns the first match, so duplicate
                // Uris swap equal entries.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));


                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }
        return true;
    }

    /**
     * Long press listener
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty because the source view travels as local state, which only
            // listeners in this app can read; the shadow is drawn from v itself.
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new PassObject(v),
                    0);
            // Returning true consumes the long press, so the slot's click listener does not also
            // fire.
            return true;
        }
    }

    /**
     * Wraps the view that started a drag so onDrag can recognise drags from this fragment with
     * instanceof and find the source slot.
     */
    class PassObject {
        View view;
        PassObject(View v){
            view = v;
        }
    }
}
