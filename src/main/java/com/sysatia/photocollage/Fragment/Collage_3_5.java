/*
 * Lays out three photos from the picker's selection in this fragment's own layout, for editing on
 * tap and for swapping by long-press drag. Creating the view binds the slots, repoints the shared
 * list, and then loads its first three entries. onClick and onActivityResult hand a slot name and
 * Uri back and forth through static fields on CollageEditingActivity. Drops exchange drawables,
 * tags and list positions together, so slot order and list order stay equal. Public setters
 * restyle background, margins, rotation and corners once the view exists.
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

public class Collage_3_5 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_3_5";
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    private View rootview;
    Uri u1, u2;
    /**
     * One static list for all instances, replaced in bindView by the picker's list itself, so
     * edits and swaps write through to that object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code shared by onClick and onActivityResult to recognise the editor's result.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the framework adds the returned root to container.
        rootview = inflater.inflate(R.layout.fragment_collage_3_5, container, false);

        // Order matters: setImages reads image_uris and the slot fields, which bindView sets.
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {


        // Assigns the reference, so image_uris and mSelectedImages name the same list afterwards.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        // image 1
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Long press starts a drag, a tap opens the editor, and drops onto this slot go to onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping is only available from API 21; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        // image 2
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg2.setClipToOutline(true);
        }
        // image 3
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        // colorId goes to setBackgroundColor as a color value, not as a resource id.
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // Works only when the container's parent is a FrameLayout, since its layout params are
        // cast to that type.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Every side gets margin / 2 with integer division: 12 gives 6, 9 gives 4.
        params.setMargins((int) margin / 2, (int) margin / 2, (int) margin / 2, (int) margin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
    }

    public void setRotation(int rotation) {
        // Math.abs drops the sign, so -45 and 45 rotate every slot by 45 degrees.
        int date = Math.abs(rotation);
        ivImg1.setRotation(date);
        ivImg2.setRotation(date);
        ivImg3.setRotation(date);
    }

    public void setCorners(int radious) {
        // The radius passed on is a quarter of the input, rounded down for positives: 20 gives 5,
        // 2 gives 0.
        int CORNER_RADIOUS = radious / 4;
        ivImg1.setCORNER_RADIUS(CORNER_RADIOUS);
        ivImg2.setCORNER_RADIUS(CORNER_RADIOUS);
        ivImg3.setCORNER_RADIUS(CORNER_RADIOUS);
    }

    private void setImages() {

        // Loads list positions 0, 1 and 2 by treating each Uri's string as a file path, decoded to
        // 700x700. With fewer than three entries, get throws IndexOutOfBoundsException.
        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);

        Picasso
                .with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);


        // These tags are how the slots know their Uri from now on; taps, drops and edit results
        // use them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    @Override
    public void onClick(View view) {
        // Both statics must be written before startActivityForResult, because the result handler
        // reads them to find the edited slot and Uri.
        switch (view.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
            break;
            case R.id.iv_Image2: {
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
            break;
            case R.id.iv_Image3: {
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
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

        // Any result other than RESULT_OK leaves the slots and the list as they were.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case SELECT_URI: {

                    // Set outside this class; when false, the editor's return changes nothing
                    // here.
                    if (CollageEditingActivity.isChanged == true) {
                        if (CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            // Slot 1 maps to index 0, the position setImages loaded it from and
                            // that drops keep aligned.
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Emptied so a stale slot name cannot match a later result.
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg2);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg3);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared even when no slot name matched, so a later edit starts from
                        // false.
                        CollageEditingActivity.isChanged = false;
                    }

                }
                break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only a drop swaps anything; all other events return true, and true from
        // ACTION_DRAG_STARTED keeps this view listening for the drop.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // A drag without a PassObject did not come from dragTouchListener, so the drop is
                // declined.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;

                PassObject j = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) j.view;

                Drawable transitionDrawable = Oldview.getDrawable();

                // Exchanging drawables moves the decoded images between slots without reloading
                // files.
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // After the tags are swapped, indexOf locates each Uri at its new slot. Example:
                // list [A, B, C], source slot 3 with C dropped on slot 1 with A; the tags become C
                // and A, indexOf gives 2 and 0, and the list becomes [C, B, A].
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Local state for a drag, holding the view where it began.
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
            // An empty clip is enough; the source view reaches onDrag through the PassObject local
            // state.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData, myShadow, new PassObject(v), 0);

            // Consuming the long press stops the same touch from also firing onClick.
            return true;
        }
    }
}
