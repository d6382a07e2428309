package com.sysatia.photocollage.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysatia.photocollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the photo at CollageEditingActivity.selectedUri: turns it in quarter turns. Done writes a turned photo
 * to a new JPEG, points selectedUri at it and sets isChanged; the collage fragment that opened it reads both.
 */
public class ImageEditActivity extends Activity implements View.OnClickListener {

    /** The saved state's key for the photo in the editor, which a killed process loses from selectedUri. */
    static final String PHOTO = "photo";

    ImageView ivEdit;
    Bitmap original;
    int rotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        bindView();
        if (savedInstanceState != null && CollageEditingActivity.selectedUri == null) {
            CollageEditingActivity.selectedUri = savedInstanceState.getParcelable(PHOTO);
        }
        original = BitmapFactory.decodeFile(CollageEditingActivity.selectedUri.toString());
        if (original == null) {
            cancel();
            return;
        }
        ivEdit.setImageBitmap(original);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PHOTO, CollageEditingActivity.selectedUri);
    }

    private void bindView() {
        ivEdit = (ImageView) findViewById(R.id.iv_Edit);
        findViewById(R.id.btn_Rotate).setOnClickListener(this);
        findViewById(R.id.btn_Done).setOnClickListener(this);
        findViewById(R.id.btn_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Rotate:
                rotation = (rotation + 90) % 360;
                ivEdit.setImageBitmap(rotated());
                break;
            case R.id.btn_Done:
                done();
                break;
            case R.id.btn_Cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private Bitmap rotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    private void done() {
        if (rotation != 0) {
            try {
                File out = File.createTempFile("edited_", ".jpg", getFilesDir());
                FileOutputStream stream = new FileOutputStream(out);
                rotated().compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                CollageEditingActivity.selectedUri = Uri.parse(out.getPath());
            } catch (IOException e) {
                cancel();
                return;
            }
            CollageEditingActivity.isChanged = true;
        }
        setResult(RESULT_OK);
        finish();
    }

    /** A photo that can't be read or written: says so and hands nothing back. */
    private void cancel() {
        Toast.makeText(this, R.string.cannot_open, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
