package com.sysatia.photocollage.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sysatia.photocollage.R;
import com.sysatia.photocollage.multiselect.ImagePickerActivity;

/**
 * The collage screen: shows the collage fragment for the picked photos, a button for each of its layouts, and
 * the controls that call the fragment's setters.
 */
public class CollageEditingActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /** The slot ("img1".."img9") whose photo is in the editor; the fragment clears it when the edit is placed. */
    public static String SelectedImg = "";
    /** The photo in the editor; the editor points it at the edited file. */
    public static Uri selectedUri;
    /** Set by the editor when it wrote an edited photo; the fragment resets it. */
    public static boolean isChanged;

    /** How many layouts the Fragment folder holds for 1 to 9 photos. */
    static final int[] LAYOUT_COUNTS = {19, 6, 14, 24, 16, 18, 8, 8, 8};
    /** The saved state's key for the picked photos, which a killed process loses from the static list. */
    static final String PICKED = "picked";

    Fragment collage;
    int count;
    int bgDrawable = 0;
    int bgColor = Color.TRANSPARENT;
    LinearLayout llLayouts;
    SeekBar sbOuterMargin, sbInnerMargin, sbRotation, sbCorners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        bindView();
        if (savedInstanceState != null && ImagePickerActivity.mSelectedImages.isEmpty()) {
            ImagePickerActivity.mSelectedImages.addAll(savedInstanceState.getParcelableArrayList(PICKED));
        }
        count = ImagePickerActivity.mSelectedImages.size();
        for (int layout = 1; layout <= LAYOUT_COUNTS[count - 1]; layout++) {
            Button button = new Button(this);
            button.setText(String.valueOf(layout));
            button.setTag(layout);
            button.setOnClickListener(this);
            llLayouts.addView(button);
        }
        showCollage(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PICKED, ImagePickerActivity.mSelectedImages);
    }

    private void bindView() {
        llLayouts = (LinearLayout) findViewById(R.id.ll_Layouts);
        sbOuterMargin = (SeekBar) findViewById(R.id.sb_OuterMargin);
        sbInnerMargin = (SeekBar) findViewById(R.id.sb_InnerMargin);
        sbRotation = (SeekBar) findViewById(R.id.sb_Rotation);
        sbCorners = (SeekBar) findViewById(R.id.sb_Corners);
        sbOuterMargin.setOnSeekBarChangeListener(this);
        sbInnerMargin.setOnSeekBarChangeListener(this);
        sbRotation.setOnSeekBarChangeListener(this);
        sbCorners.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_BgWhite).setOnClickListener(this);
        findViewById(R.id.btn_BgBlack).setOnClickListener(this);
        findViewById(R.id.btn_BgPink).setOnClickListener(this);
        findViewById(R.id.btn_BgYellow).setOnClickListener(this);
        findViewById(R.id.btn_BgPattern).setOnClickListener(this);
    }

    /** Shows Collage_count_layout in place of the current collage. */
    private void showCollage(int layout) {
        try {
            collage = (Fragment) Class.forName("com.sysatia.photocollage.Fragment.Collage_" + count + "_" + layout)
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getFragmentManager().beginTransaction().replace(R.id.fl_Collage, collage).commit();
        getFragmentManager().executePendingTransactions();
    }

    /** Gives the shown collage the current control values. */
    private void applyControls() {
        callSetter("setOuterMargin", sbOuterMargin.getProgress());
        callSetter("setInnerMargin", sbInnerMargin.getProgress());
        callSetter("setRotation", sbRotation.getProgress());
        callSetter("setCorners", sbCorners.getProgress());
        callSetter("setIvBackground", bgDrawable, bgColor);
    }

    /** The collage fragments share no type: their setters, each taking ints, are called by name. */
    private void callSetter(String name, int... values) {
        Class<?>[] types = new Class<?>[values.length];
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            types[i] = int.class;
            args[i] = values[i];
        }
        try {
            collage.getClass().getMethod(name, types).invoke(collage, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setBackground(int drawable, int colorRes) {
        bgDrawable = drawable;
        bgColor = getResources().getColor(colorRes);
        callSetter("setIvBackground", bgDrawable, bgColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_BgWhite:
                setBackground(0, R.color.bg_white);
                break;
            case R.id.btn_BgBlack:
                setBackground(0, R.color.bg_black);
                break;
            case R.id.btn_BgPink:
                setBackground(0, R.color.bg_pink);
                break;
            case R.id.btn_BgYellow:
                setBackground(0, R.color.bg_yellow);
                break;
            case R.id.btn_BgPattern:
                setBackground(R.drawable.bg_pattern, R.color.bg_pattern);
                break;
            default:
                // a layout button
                showCollage((Integer) v.getTag());
                applyControls();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_OuterMargin:
                callSetter("setOuterMargin", progress);
                break;
            case R.id.sb_InnerMargin:
                callSetter("setInnerMargin", progress);
                break;
            case R.id.sb_Rotation:
                callSetter("setRotation", progress);
                break;
            case R.id.sb_Corners:
                callSetter("setCorners", progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
