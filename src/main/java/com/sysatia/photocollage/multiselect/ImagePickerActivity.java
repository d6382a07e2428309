/*
 * Finds image files under the public DCIM and Pictures folders, shows them in a grid of square
 * cells and keeps a list of tapped paths. Each tap toggles a path in selected, up to MAX_IMAGES,
 * then redraws the grid so that the frames follow the selection. Done copies the selection into
 * the static mSelectedImages and opens CollageEditingActivity, which takes its photo count from
 * that list.
 */
package com.sysatia.photocollage.multiselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysatia.photocollage.Activity.CollageEditingActivity;
import com.sysatia.photocollage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The launcher: lists the photos under DCIM and Pictures, lets the user pick 1 to 9 of them and opens the
 * collage screen on them.
 */
public class ImagePickerActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** The picked photos in the order they were tapped; each Uri's string is a plain file path. */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<Uri>();
    /** The most photos any collage takes. */
    public static final int MAX_IMAGES = 9;

    /**
     * Every listed path, DCIM first and then Pictures, in the order findPhotos reached them; grid
     * positions index this list.
     */
    private final ArrayList<String> photos = new ArrayList<String>();
    /**
     * Paths picked so far in tap order; it never holds more than MAX_IMAGES and has no duplicates,
     * since a second tap removes a path.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    GridView gvImages;
    Button btnDone;
    PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        bindView();
        // DCIM is scanned before Pictures, so its photos come first in the grid.
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        adapter = new PhotoAdapter();
        gvImages.setAdapter(adapter);
    }

    private void bindView() {
        gvImages = (GridView) findViewById(R.id.gv_Images);
        gvImages.setOnItemClickListener(this);
        btnDone = (Button) findViewById(R.id.btn_Done);
        btnDone.setOnClickListener(this);
    }

    /** Adds the image files under dir, sub-folders included, in name order. */
    private void findPhotos(File dir) {
        // listFiles gives null for a missing or unreadable folder, and that folder is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File compares by path, so entries come in path order and a sub-folder's photos are added
        // at the place where the folder sorts.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                findPhotos(file);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                photos.add(file.getPath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // A second tap deselects a photo; a new pick past MAX_IMAGES only shows the toast and
        // leaves the grid as it is.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() == MAX_IMAGES) {
            Toast.makeText(this, R.string.pick_at_most, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.pick_some, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared and refilled, not replaced: the fragments hold this same list.
        mSelectedImages.clear();
        for (String path : selected) {
            // Uri.parse of a plain path gives a Uri whose string is that path, which
            // ImageEditActivity later decodes as a file.
            mSelectedImages.add(Uri.parse(path));
        }
        // Started without asking for a result; the collage screen reads the static list itself.
        startActivity(new Intent(this, CollageEditingActivity.class));
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView can only be a cell this adapter made earlier, so the cast holds; only a
            // new cell gets its size and padding.
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                // Each cell is a square one third of the screen width: 1080 px gives 360 px cells
                // with a 22 px frame (360 / 16).
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                int frame = size / 16;
                cell = new ImageView(ImagePickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setPadding(frame, frame, frame, frame);
            }
            String path = photos.get(position);
            // A picked photo shows a coloured frame.
            cell.setBackgroundColor(selected.contains(path) ? getResources().getColor(R.color.selected) : Color.TRANSPARENT);
            // Picasso loads the file into a 300x300 centre crop, showing ic_add until it is loaded
            // and no_image if it can't be decoded.
            Picasso.with(ImagePickerActivity.this)
                    .load(new File(path))
                    .resize(300, 300)
                    .centerCrop()
                    .placeholder(R.drawable.ic_add)
                    .error(R.drawable.no_image)
                    .into(cell);
            return cell;
        }
    }
}
