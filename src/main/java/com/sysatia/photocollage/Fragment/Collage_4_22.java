/*
 * Shows four picked photos in a four-slot collage layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates the layout. bindView wires each slot and points image_uris
 * at the picker's selection list. setImages then loads one Uri per slot and stores it as that
 * view's tag, and later clicks and drags read that tag. Tapping a slot passes its slot name and
 * Uri to ImageEditActivity through static fields on CollageEditingActivity, and onActivityResult
 * reads them back to replace that one slot. Long-pressing a slot starts a drag, and a drop on
 * another slot swaps their images, tags and list entries; the public setters use the fields
 * bindView sets, so they need onCreateView to have run first.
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

public class Collage_4_22 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_4_22.class.getSimpleName();
    /**
     * Request code for ImageEditActivity; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int SELECT_URI = 20;
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    /**
     * Index 0 to 3 holds the Uri shown in ivImg1 to ivImg4, and onActivityResult and onDrag keep
     * that order in step with the views. The field is static, so every instance of this class
     * shares it.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, which needs the views and the image_uris list that
        // bindView sets.
        rootview = inflater.inflate(R.layout.fragment_collage_4_22, container, false);
        bindView();

        setImages();


        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void bindView() {

        // Plain reference assignment, so image_uris and ImagePickerActivity.mSelectedImages are
        // one list object, and the set and swap calls below change the picker's list as well.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);


        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each slot gets a long press that starts a drag, a tap that opens the editor, and this
        // fragment as its drop target. The same wiring repeats for the other three slots.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the image is not clipped
        // to the view's outline.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }


        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg4.setClipToOutline(true);
        }

    }


    public void setIvBackground(int backgroundId, int color) {
        // The resource is the view's image and color its background, so the color shows wherever
        // the image is transparent.
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(color);

    }
    public void setOuterMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout. Each side gets half of
        // margin in pixels by integer division, so 20 gives 10 all round and 15 gives 7.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();

        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }
    public void setInnerMargin(int margin) {
        // All four slots get the same value unscaled, unlike setOuterMargin, which halves it.
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }
    public void setRotation(int rotation) {
        // Math.abs makes -15 and 15 both turn each slot 15 degrees clockwise. Each view turns
        // about its own pivot, not the collage as a whole.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
        ivImg4.setRotation(marg);
    }
    public void setCorners(int radius) {

        // Integer division by 4: a radius of 10 gives 2, and any value from 0 to 3 gives 0.
        int cornerRadius = radius / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
        ivImg4.setCORNER_RADIUS(cornerRadius);
    }

    private void setImages() {


        // image_uris needs at least four entries, or get throws IndexOutOfBoundsException. Each
        // Uri's string form is read as a file path. Picasso loads it asynchronously, decodes it to
        // 700x700 px, shows ic_add while loading and shows no_image if the load fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);


        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);

        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg4);

        // Tags are set at once, not when loading finishes, so taps and drags already see each
        // slot's Uri while its image is still loading.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));

    }


    @Override
    public void onClick(View view) {

        // The slot name and Uri go into static fields of CollageEditingActivity. That is how
        // ImageEditActivity learns what to edit, since the intent carries no extras.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with SELECT_URI.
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
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves every slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_URI:
                    // A RESULT_OK whose isChanged flag is false keeps the old image. The slot
                    // names match those onClick wrote; for example "img3" updates index 2 and
                    // ivImg3.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);

                            // Loaded through Picasso off the main thread, like setImages.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result that arrives without a
                            // new tap matches no slot.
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

                        }
                        // Reset here, so the next result must be flagged again before it changes
                        // anything.
                        CollageEditingActivity.isChanged = false;

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Uses the same load settings as setImages, so a replaced slot looks like one loaded at start.
     */
    private void loadInto(Uri uri, ImageView target) {
        Picasso.with(getActivity())
                .load(new File(uri.toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(target);
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; drop handling reads only the local state passed on the next
            // line.
            ClipData data = ClipData.newPlainText("", "");
            // The PassObject local state carries the dragged view to onDrag, and the flags are 0.
            // Returning true consumes the long press, so the release does not also fire onClick.
            v.startDrag(data, new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }


    /**
     * Holds the dragged view; onDrag refuses drops whose local state is not one of these.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


    /**
     * Any of the four views can be a drop target. Returning true for every event, including
     * ACTION_DRAG_STARTED, is what lets the view go on receiving the drag events that follow.
     * Dropping a view on itself swaps it with itself, which changes nothing. The swap also swaps
     * the two image_uris entries, so the list order follows what is shown on screen.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Drops from any other source are refused by returning false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // Swap image and tag between the drop target and the dragged view
                ImageView view = (ImageView) v;
                // Both casts hold because only the four TouchImageViews register this listener and
                // start drags, and Picasso accepts them as ImageViews.
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;


                // The drawables are swapped as they are, without reloading from file. The
                // temporary keeps the dragged view's image until the target's image has been moved
                // over.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);


                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // indexOf runs after the tag swap. Dragging slot 1 (u1 at index 0) onto slot 2 (u2
                // at index 1) leaves v tagged u1 and Oldview tagged u2, so this gives swap(0, 1)
                // and the list becomes [u2, u1].
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        return true;
    }
}
