/*
 * Shows three picked photos in one collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, bindView wires each cell to this fragment's click and
 * drag handlers, and setImages loads the first three entries of the shared image_uris list into
 * the cells, with each cell's tag keeping its Uri. A tap stores the cell and its Uri in
 * CollageEditingActivity's static fields and opens ImageEditActivity; onActivityResult reads those
 * fields back to replace that cell. A long press starts a drag whose drop swaps two cells' images,
 * tags and list entries.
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

public class Collage_3_2 extends Fragment implements View.OnClickListener,View.OnDragListener {
    /**
     * Request code for ImageEditActivity; onActivityResult acts only on results carrying it.
     */
    public static final  int SELECT_URI = 20;
    private static final String TAG = "Collage_3_2" ;
    /**
     * After bindView this is the same list object as ImagePickerActivity.mSelectedImages, so set
     * and swap calls here change that list too; index i holds the Uri shown in cell i+1.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2,ivImg3;
    private View rootview;

    Uri u1,u2;

    public Collage_3_2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_3_2, container, false);

        // bindView must run first, since setImages uses the cells and the list it assigns.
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
        // Long press starts a drag, a tap opens the editor, and the drag listener makes the cell a
        // drop target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21; it keeps the cell's drawing inside its
        // outline.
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
     * colorId goes to setBackgroundColor, so it must be a color value rather than a resource id.
     */
    public void setIvBackground(int backgroundId, int colorId) {
        ivBackground.setImageResource(backgroundId);
        ivBackground.setBackgroundColor(colorId);
    }

    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout. The margin is halved per side
        // with integer division: 10 gives 5 on each side, 7 gives 3.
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
        // The sign is dropped, so -15 and 15 both rotate each cell by 15.
        int marg = Math.abs(rotation);
        ivImg1.setRotation(marg);
        ivImg2.setRotation(marg);
        ivImg3.setRotation(marg);
    }
    public void setCorners(int radious) {
        // A quarter of the input with integer division: 20 gives 5, 3 gives 0.
        int cornerRadius = radious / 4;
        ivImg1.setCORNER_RADIUS(cornerRadius);
        ivImg2.setCORNER_RADIUS(cornerRadius);
        ivImg3.setCORNER_RADIUS(cornerRadius);
    }
    private void setImages(){
        // Needs at least three entries in image_uris, or get throws IndexOutOfBoundsException. The
        // Uri's string is used as a file path; ic_add shows while loading and no_image if loading
        // fails.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(ivImg3);

        // Tags carry the Uri so onClick and onDrag can tell which image a cell shows.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        // Each branch writes the cell name and its Uri into CollageEditingActivity's static fields
        // before starting the editor, because onActivityResult reads them back.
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
     * Runs the same request chain as setImages for a single cell.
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
        // Cancelled results leave every cell untouched.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_URI :
                    if(CollageEditingActivity.isChanged){
                        // The name set in onClick picks the cell and list index: "img2" gives
                        // index 1 and ivImg2.
                        if(CollageEditingActivity.SelectedImg.equals("img1")){
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            // The edited image loads through Picasso like setImages, with the 700x700 resize
                            // and the placeholder.
                            loadInto(CollageEditingActivity.selectedUri, ivImg1);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the name means a later result matches no cell unless
                            // onClick sets it again.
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
                        // Reset so the next result without an edit replaces nothing.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true on ACTION_DRAG_STARTED is what lets the view receive the later drag
        // events, including the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // Drags not started by dragTouchListener carry other local state and are refused.
                if (!(event.getLocalState() instanceof PassObject))
                    return false;
                // swap image and tag between the dragged view and the drop target
                ImageView view = (ImageView) v;
                PassObject obj = (PassObject) event.getLocalState();
                ImageView Oldview = (ImageView) obj.view;

                // Kept aside before the source view's drawable is overwritten.
                Drawable transitionDrawable = Oldview.getDrawable();

                Oldview.setImageDrawable(view.getDrawable());
                view.setImageDrawable(transitionDrawable);

                // The tags are swapped the same way so that tapping a cell later opens the image
                // it now shows. image_uris is swapped the same way.
                Uri imgUri = (Uri) v.getTag();

                v.setTag(Oldview.getTag());
                Oldview.setTag(imgUri);
                // After the tag swap, indexOf finds the positions by the moved Uris. Example: list
                // [A,B,C], cell 1 (A) dropped on cell 3 (C): v's tag becomes A and Oldview's C,
                // indexOf gives 0 and 2, and the list becomes [C,B,A], matching the cells. A cell
                // dropped on itself gives one index and nothing changes.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }

        return true;
    }
    /**
     * Drag local state that carries the source view to the drop target.
     */
    class PassObject{
        View view;
        PassObject(View v ){
            view =v ;
        }
    }
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override public boolean onLongClick(View v) {
            // The clip data is empty; the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            // Returning true consumes the long press, so no click fires after it.
            v.startDrag(data, shadow, new PassObject(v), 0);
            return true;
        }
    }
}
