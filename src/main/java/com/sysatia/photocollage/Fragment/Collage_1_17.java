/*
 * Displays the first image from the picker's selection in the fragment_collage_1_17 layout, with
 * public setters for the background, margins, rotation and corner radius. onCreateView inflates
 * the layout, then bindView hooks up the click, long-click and drag handlers and setImages loads
 * the picture. Tapping hands the image's URI to ImageEditActivity through CollageEditingActivity's
 * static fields, and onActivityResult reads them back to show the edited version. Because
 * image_uris ends up referring to the picker's list, writes here change that list.
 */
package com.sysatia.photocollage.Fragment;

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

public class Collage_1_17 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = Collage_1_17.class.getSimpleName();
    private View rootview;
    /**
     * Shared by all instances; bindView makes it refer to ImagePickerActivity.mSelectedImages
     * itself, so both names reach one list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2;
    Uri u1, u2;
    LinearLayout fl_Container_Fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment framework attaches the returned view to container, so it is not attached
        // here.
        rootview = inflater.inflate(R.layout.fragment_collage_1_17, container, false);
        // The order matters: setImages uses ivImg1 and image_uris, which bindView assigns.
        bindView();
        setImages();
        return rootview;
    }

    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Long-clicks start a drag from this view and the drag listener lets it receive drops, so
        // it works as both source and target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // The call is API 21 and later only; older devices leave the picture unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            ivImg1.setClipToOutline(true);
        }

    }

    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int margin) {
        // Only valid while the container sits in a FrameLayout. The margin is halved per side with
        // integer division: 30 gives 15 on each side, 7 gives 3.
        FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(pr1);
    }

    public void setInnerMargin(int margin) {
        ivImg1.setInnerMargin(margin);
    }

    public void setRotation(int angle) {
        // Math.abs folds negative input to positive, so -45 rotates the picture the same way as
        // 45.
        ivImg1.setRotation(Math.abs(angle));
    }

    public void setCorners(int angle) {
        // The radius is a quarter of the input, truncated, so 50 gives 12 and 3 gives 0.
        ivImg1.setCORNER_RADIUS(angle / 4);
    }

    private void setImages() {
        // The selection needs at least one URI, or get(0) throws. Its string is read as a file
        // path and decoded at 700 by 700, with ic_add as the placeholder and no_image on error.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        // The tag records which URI the view is showing; the tap and the drop handlers both depend
        // on it.
        ivImg1.setTag(image_uris.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The editor reads its input from these static fields.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Request code 20 is what onActivityResult matches to treat the result as an edit.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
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
        // Results other than RESULT_OK leave everything untouched, including the static selection
        // fields.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // If isChanged is false the edit is ignored and the old picture stays.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Index 0 is the slot this layout shows, so it is overwritten, then
                            // the view is reloaded and retagged.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // The flag is cleared whatever SelectedImg held, so a stale flag cannot
                        // affect the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }


    public static final int SELECT_URI = 20;

    /**
     * The long press is consumed by returning true, which stops a click from also firing.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            // create and pass in the view that's being dragged
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Holds the source view as the drag's local state. Being an inner class of this fragment, it
     * also marks which drags onDrag should accept.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action returns true, including ACTION_DRAG_STARTED, so this view keeps receiving
        // the drag through to the drop.
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DROP:
                // Drags without this fragment's PassObject are refused with false.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                ImageView replace = (ImageView) v;
                ImageView replace2 = (ImageView) (((PassObject) event.getLocalState()).view);
                // The pictures and their URI tags are exchanged together so a tap after the swap
                // opens the right image; a view dropped onto itself is unchanged.
                Drawable replace_img = replace2.getDrawable();
                replace2.setImageDrawable(replace.getDrawable());
                replace.setImageDrawable(replace_img);
                Uri uriReplace_img = (Uri) v.getTag();
                v.setTag(replace2.getTag());
                replace2.setTag(uriReplace_img);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        return true;
    }
}
