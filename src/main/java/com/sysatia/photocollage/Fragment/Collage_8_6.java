/*
 * Builds an eight-slot photo collage from the first eight entries of the shared image_uris list.
 * onCreateView binds the slot views and then loads each image with Picasso, storing its Uri as the
 * slot's tag. Tapping a slot writes the slot key and Uri into static fields of
 * CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those same fields
 * back and, if the edit changed anything, replaces that slot's picture, tag and list entry.
 * Long-pressing one slot and dropping it on another swaps the two pictures, their tags and their
 * list positions. Public setters let a caller restyle the background, margins, rotation and
 * corners of every slot at once.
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
import java.util.Collections;

/**
 * Acts as the click and drag listener for all eight slots, so onClick and onDrag tell the slots
 * apart by view id or by the view passed in.
 */
public class Collage_8_6 extends Fragment implements View.OnClickListener, View.OnDragListener
{

	LinearLayout fl_Container_Fragment;
	TouchImageView ivImg1;
	TouchImageView ivImg2;
	TouchImageView ivImg3;
	TouchImageView ivImg4;
	TouchImageView ivImg5;
	TouchImageView ivImg6;
	TouchImageView ivImg7;
	TouchImageView ivImg8;
	ImageView ivBackground;
	private View rootview;
	/**
	 * After bindView this refers to the same list object as ImagePickerActivity.mSelectedImages,
	 * so the set and swap calls below change that list too.
	 */
	public static ArrayList<Uri> image_uris = new ArrayList<>();
	/**
	 * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
	 */
	public static final int SELECT_URI = 20;
	private static final String TAG = "Collage_8_6";
	Uri u1;
	Uri u2;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootview = inflater.inflate(R.layout.fragment_collage_8_6, container, false);
		// bindView must run first, because setImages writes into the views it looks up and reads
		// the list it assigns.
		bindView();
		setImages();


		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindView()
	{
		// Plain reference assignment, not a copy: both names point to one list from here on.
		image_uris = ImagePickerActivity.mSelectedImages;
		fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
		ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);
		ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
		// Each slot gets a new long-click listener that starts a drag, uses this fragment for
		// taps, and is a drop target via onDrag, so any slot can be dragged onto any other.
		ivImg1.setOnLongClickListener(new dragTouchListener());
		ivImg1.setOnClickListener(this);
		ivImg1.setOnDragListener(this);
		// setClipToOutline exists only from API 21, so older devices skip outline clipping.
		if(Build.VERSION.SDK_INT >= 21)
			ivImg1.setClipToOutline(true);
		ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
		ivImg2.setOnLongClickListener(new dragTouchListener());
		ivImg2.setOnClickListener(this);
		ivImg2.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg2.setClipToOutline(true);
		ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
		ivImg3.setOnLongClickListener(new dragTouchListener());
		ivImg3.setOnClickListener(this);
		ivImg3.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg3.setClipToOutline(true);
		ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
		ivImg4.setOnLongClickListener(new dragTouchListener());
		ivImg4.setOnClickListener(this);
		ivImg4.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg4.setClipToOutline(true);
		ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
		ivImg5.setOnLongClickListener(new dragTouchListener());
		ivImg5.setOnClickListener(this);
		ivImg5.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg5.setClipToOutline(true);
		ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
		ivImg6.setOnLongClickListener(new dragTouchListener());
		ivImg6.setOnClickListener(this);
		ivImg6.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg6.setClipToOutline(true);
		ivImg7 = (TouchImageView) rootview.findViewById(R.id.iv_Image7);
		ivImg7.setOnLongClickListener(new dragTouchListener());
		ivImg7.setOnClickListener(this);
		ivImg7.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg7.setClipToOutline(true);
		ivImg8 = (TouchImageView) rootview.findViewById(R.id.iv_Image8);
		ivImg8.setOnLongClickListener(new dragTouchListener());
		ivImg8.setOnClickListener(this);
		ivImg8.setOnDragListener(this);
		if(Build.VERSION.SDK_INT >= 21)
			ivImg8.setClipToOutline(true);
	}

	public void setIvBackground(int backgroundId, int colorId) {
		// Sets the image drawn in the background view and, separately, the colour behind it;
		// colorId goes to setBackgroundColor, so it is used as a colour value, not a resource id.
		ivBackground.setImageResource(backgroundId);
		ivBackground.setBackgroundColor(colorId);
	}

	public void setOuterMargin(int margin) {
		FrameLayout.LayoutParams pr1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
		// Each side gets half the given value in integer pixels, e.g. 20 gives 10 on all four
		// sides and 15 gives 7. The cast requires the container's parent to supply
		// FrameLayout.LayoutParams, or a ClassCastException is thrown.
		pr1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
		fl_Container_Fragment.setLayoutParams(pr1);
	}

	public void setInnerMargin(int margin) {
		ivImg1.setInnerMargin(margin);
		ivImg2.setInnerMargin(margin);
		ivImg3.setInnerMargin(margin);
		ivImg4.setInnerMargin(margin);
		ivImg5.setInnerMargin(margin);
		ivImg6.setInnerMargin(margin);
		ivImg7.setInnerMargin(margin);
		ivImg8.setInnerMargin(margin);
	}

	public void setRotation(int rotation) {
		// Negative input is mirrored, so -15 and 15 both rotate every slot by 15 degrees.
		int marg = Math.abs(rotation);
		ivImg1.setRotation(marg);
		ivImg2.setRotation(marg);
		ivImg3.setRotation(marg);
		ivImg4.setRotation(marg);
		ivImg5.setRotation(marg);
		ivImg6.setRotation(marg);
		ivImg7.setRotation(marg);
		ivImg8.setRotation(marg);
	}

	public void setCorners(int radious)
	{
		// Integer division by four, e.g. 10 becomes 2 and 3 becomes 0.
		int cornerRadius = radious/4;
		ivImg1.setCORNER_RADIUS(cornerRadius);
		ivImg2.setCORNER_RADIUS(cornerRadius);
		ivImg3.setCORNER_RADIUS(cornerRadius);
		ivImg4.setCORNER_RADIUS(cornerRadius);
		ivImg5.setCORNER_RADIUS(cornerRadius);
		ivImg6.setCORNER_RADIUS(cornerRadius);
		ivImg7.setCORNER_RADIUS(cornerRadius);
		ivImg8.setCORNER_RADIUS(cornerRadius);
	}

	private void setImages()
	{
		// Each file path comes from Uri.toString(), so the list must hold plain paths. The image
		// is scaled to 700 by 700, shows ic_add while loading and no_image if loading fails. Any
		// list with fewer than eight entries makes a later get() throw IndexOutOfBoundsException.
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
		Picasso.with(getActivity())
		.load(new File(image_uris.get(4).toString()))
				.resize(700, 700)
				.placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image)
				.into(ivImg5);
		Picasso.with(getActivity())
				.load(new File(image_uris.get(5).toString()))
				.resize(700, 700)
				.placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image)
				.into(ivImg6);
		Picasso.with(getActivity())
		.load(new File(image_uris.get(6).toString()))
				.resize(700, 700)
				.placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image)
				.into(ivImg7);
		Picasso.with(getActivity())
		.load(new File(image_uris.get(7).toString()))
				.resize(700, 700)
				.placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image)
				.into(ivImg8);
		// The tag is the only link from a slot to its source, and onClick and onDrag both read it.
		ivImg1.setTag(image_uris.get(0));
		ivImg2.setTag(image_uris.get(1));
		ivImg3.setTag(image_uris.get(2));
		ivImg4.setTag(image_uris.get(3));
		ivImg5.setTag(image_uris.get(4));
		ivImg6.setTag(image_uris.get(5));
		ivImg7.setTag(image_uris.get(6));
		ivImg8.setTag(image_uris.get(7));
	}

	@Override
	public void onClick(View view) {

		switch(view.getId())
		{
			case R.id.iv_Image1:
			{
				// SelectedImg names the slot so onActivityResult knows which view and list index
				// to update; selectedUri hands the current picture to the editor through shared
				// static state.
				CollageEditingActivity.SelectedImg = "img1";
				CollageEditingActivity.selectedUri = (Uri)ivImg1.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image2:
			{
				CollageEditingActivity.SelectedImg = "img2";
				CollageEditingActivity.selectedUri = (Uri)ivImg2.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image3:
			{
				CollageEditingActivity.SelectedImg = "img3";
				CollageEditingActivity.selectedUri = (Uri)ivImg3.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image4:
			{
				CollageEditingActivity.SelectedImg = "img4";
				CollageEditingActivity.selectedUri = (Uri)ivImg4.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image5:
			{
				CollageEditingActivity.SelectedImg = "img5";
				CollageEditingActivity.selectedUri = (Uri)ivImg5.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image6:
			{
				CollageEditingActivity.SelectedImg = "img6";
				CollageEditingActivity.selectedUri = (Uri)ivImg6.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image7:
			{
				CollageEditingActivity.SelectedImg = "img7";
				CollageEditingActivity.selectedUri = (Uri)ivImg7.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;

			case R.id.iv_Image8:
			{
				CollageEditingActivity.SelectedImg = "img8";
				CollageEditingActivity.selectedUri = (Uri)ivImg8.getTag();
				startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
			}
			break;
		}
	}

	/**
	 * Same Picasso request as setImages, used to reload one slot after an edit.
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
		// -1 is the value of Activity.RESULT_OK, so cancelled or failed edits leave every slot
		// unchanged.
		if(resultCode == -1)
		{
			switch (requestCode)
			{
				case SELECT_URI:
				{
					// Only when the editor set isChanged is the slot refreshed. The flag is
					// cleared after one of the eight keys is handled, so a later result cannot
					// apply the same edit twice.
					if(CollageEditingActivity.isChanged)
					{
						if (CollageEditingActivity.SelectedImg.equals("img1"))
						{
							// Updates the list entry, the picture and the tag together, so clicks,
							// drags and the list all see the new Uri.
							image_uris.set(0, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg1);
							ivImg1.setTag(CollageEditingActivity.selectedUri);
							// Clearing the key means a stray result with no new click matches no
							// slot.
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img2"))
						{
							image_uris.set(1, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg2);
							ivImg2.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img3")) {
							image_uris.set(2, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg3);
							ivImg3.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img4")) {
							image_uris.set(3, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg4);
							ivImg4.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img5")) {
							image_uris.set(4, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg5);
							ivImg5.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img6")) {
							image_uris.set(5, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg6);
							ivImg6.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img7")) {
							image_uris.set(6, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg7);
							ivImg7.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						else if (CollageEditingActivity.SelectedImg.equals("img8")) {
							image_uris.set(7, CollageEditingActivity.selectedUri);
							loadInto(CollageEditingActivity.selectedUri, ivImg8);
							ivImg8.setTag(CollageEditingActivity.selectedUri);
							CollageEditingActivity.SelectedImg = "";
						}

						// Reset even when SelectedImg matched no slot, so the flag never carries
						// over to the next result.
						CollageEditingActivity.isChanged = false;
					}
				}
				break;
			}
		}
	}


	/**
	 * Wraps the dragged view as drag local state, which onDrag uses to find the source slot.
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
			// The clip data is empty because the source view travels in the local state, not in
			// the clip.
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			PassObject obj = new PassObject(v);
			v.startDrag(data, shadowBuilder, obj, 0);
			// Returning true consumes the long press, so releasing the finger does not also fire
			// onClick and open the editor.
			return true;
		}
	}

	/**
	 * Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot registered
	 * for the rest of the drag so it receives ACTION_DROP.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		int action = event.getAction();
		switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				break;
			// Dropping one slot on another swaps their drawables and their Uri tags. The tag must
			// move with the picture so that a later click edits the image now shown. image_uris
			// entries are swapped too, so the list index keeps matching the slot. This
			// case has no break and continues into the shared break below.
			case DragEvent.ACTION_DROP:
				// Drags whose local state is not a PassObject are refused, so only a slot from
				// this fragment can be dropped here.
				if (!(event.getLocalState() instanceof PassObject))
					return false;
				// swap the images and their uri tags between the dragged view and the drop target
				ImageView view = (ImageView) v;
				PassObject obj = (PassObject) event.getLocalState();
				ImageView Oldview = (ImageView) obj.view;

				// Holds the source drawable so the two pictures can trade places without one being
				// lost.
				Drawable transitionDrawable = Oldview.getDrawable();
				Oldview.setImageDrawable(view.getDrawable());
				view.setImageDrawable(transitionDrawable);
				// After these steps a drop of slot 2 onto slot 5 leaves slot 5 tagged with the Uri
				// slot 2 had, and the reverse. Dropping a slot on itself leaves every tag as it
				// was.
				Uri imgUri = (Uri)v.getTag();
				v.setTag(Oldview.getTag());
				Oldview.setTag(imgUri);
				// indexOf finds each Uri at its old list index, so swapping those indexes moves
				// the entries to match the new tags, e.g. entries at 1 and 4 trade places. If both
				// tags are equal, both indexes match and nothing moves.
				Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(Oldview.getTag()));

			case DragEvent.ACTION_DRAG_ENDED:
			default:
				break;
		}
		// Drag events of every kind report handled, including the ignored start, enter and exit
		// events.
		return true;
	}
}
