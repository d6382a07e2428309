/*
 * Lays out four picked photos in the fragment_collage_4_10 collage and supports editing, styling
 * and reordering them. onCreateView inflates the layout, then bindView hooks each TouchImageView
 * frame to this fragment as click and drag listener, and setImages fills the frames from the
 * picker's list. Each frame's tag carries its Uri, and image_uris mirrors the frame order, so tags
 * and list change together. Edits pass through CollageEditingActivity's static fields: onClick
 * fills them before starting ImageEditActivity, and onActivityResult consumes and clears them.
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

public class Collage_4_10 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_4_10";
    private View rootview;
    Uri u1, u2;
    public static final int SELECT_URI = 20;
    /**
     * Shared across all instances of this class; once bindView runs, it is the picker's list
     * itself, so changes made here show up in ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    ImageView ivBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: bindView fills image_uris and the frame fields that setImages reads right
        // after.
        rootview = inflater.inflate(R.layout.fragment_collage_4_10, container, false);
        bindView();
        setImages();
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Assigns the reference rather than copying, so set and swap calls later in this class
        // alter the picker's list.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each frame gets the same three handlers: a long press begins a drag, a tap opens the
        // editor, and a drop swaps with the dragged frame.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // The guard is needed because setClipToOutline is only available from API 21.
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

    /**
     * The second argument is passed to setBackgroundColor as a colour value, so it must be a
     * colour int rather than a resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    /**
     * The cast requires the container's parent to be a FrameLayout. Each edge gets half the value:
     * marg 20 sets 10 px on left, top, right and bottom.
     */
    public void setOuterMargin(int marg) {
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(marg / 2, marg / 2, marg / 2, marg / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }


    /**
     * The same spacing is forwarded to every frame; TouchImageView decides how it is drawn.
     */
    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
    }

    /**
     * Math.abs drops the sign, so -30 and 30 both turn every frame 30 degrees clockwise.
     */
    public void setRotation(int rotation) {
        ivImg1.setRotation(Math.abs(rotation));
        ivImg2.setRotation(Math.abs(rotation));
        ivImg3.setRotation(Math.abs(rotation));
        ivImg4.setRotation(Math.abs(rotation));
    }

    /**
     * Integer division: a radius of 12 becomes 3, while 0 to 3 become 0.
     */
    public void setCorners(int radius) {
        int c = radius / 4;
        ivImg1.setCORNER_RADIUS(c);
        ivImg2.setCORNER_RADIUS(c);
        ivImg3.setCORNER_RADIUS(c);
        ivImg4.setCORNER_RADIUS(c);
    }


    /**
     * get(0) to get(3) throw IndexOutOfBoundsException if fewer than four images were picked; the
     * Uri string is treated as a file path, decoded at 700x700, with ic_add while loading and
     * no_image if loading fails.
     */
    private void setImages() {// load the four selected images and tag each frame with its uri
        Picasso.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        Picasso.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg4);
        // onClick and onDrag rely on these tags to know which Uri each frame shows, so they must
        // line up with image_uris positions.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The frame name and its Uri go into static fields before the editor starts, because the
        // Intent carries no extras and onActivityResult reads the same fields.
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
        }
    }

    /**
     * Reload helper for edited images, matching the size, placeholder and error drawable of
     * setImages.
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
        // A cancelled edit or one without isChanged set leaves the frame, its tag and the list as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The frame name maps to list index frame number minus one: img2 replaces
                        // index 1 and reloads ivImg2.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            // The edited image is loaded through Picasso at 700x700, like setImages.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Emptied so a stray later result cannot update this frame again.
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
                        // Cleared whether or not a branch matched, so each edit result is used at
                        // most once.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;

            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for the non-drop actions keeps this view receiving the drag; a false
        // answer to ACTION_DRAG_STARTED would stop further events for it.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Only drags begun by dragTouchListener carry a PassObject; anything else is
                // rejected.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView view = (ImageView) v;
                ImageView Oldview = (ImageView) ((PassObject) event.getLocalState()).view;
                // The target and source frames trade drawables in place with no reload; a drop
                // onto the source frame itself changes nothing.
                Drawable transitionDrawable = Oldview.getDrawable();
                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);
                // The tags trade places too, so each frame's tag still names the picture it
                // displays.
                Uri imgUri = (Uri) v.getTag();
                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // Both Uris are located after the tag swap and their list positions exchanged. If
                // ivImg3 held C at index 2 and ivImg4 held D at index 3, dropping ivImg3 on ivImg4
                // swaps indexes 2 and 3, and the list ends with D, C, matching the frames. Equal
                // Uris give the same index twice, leaving the list unchanged.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));
                return true;
        }
        return true;
    }

    /**
     * Wraps the source frame as drag local state, so onDrag can tell which frame to swap with and
     * ignore drags from other sources.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    /**
     * A long press launches a drag carrying empty clip data, a shadow of the frame and a
     * PassObject; returning true marks the press handled, so no click follows to open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

}
