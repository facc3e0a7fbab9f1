/*
 * Shows one BitmapDocument's image in a zoomable PhotoView, preferring its temporary bitmap over
 * the document bitmap whenever one is set. onCreateView builds the view and loads the first image;
 * changeImg later swaps in another document and needs onCreateView to have run first, because it
 * uses the mPhotoView set there.
 */
package org.opencv.scan.Core.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;

import org.opencv.R;
import org.opencv.scan.Core.model.BitmapDocument;

public class PhotoFragment extends Fragment {

	private BitmapDocument mBitmapDocument;
	private Context mContext;
	private PhotoView mPhotoView;
	@SuppressWarnings("unused")
	private Intent mIntent;
	@SuppressWarnings("unused")
	private static final String TAG = "PhotoFragment";

	// construct function
	public PhotoFragment() {
		super();
		// Gives the fragment a document of its own, so onCreateView never reads a null
		// mBitmapDocument.
		mBitmapDocument = new BitmapDocument();
	}

	public PhotoFragment(final Context context, final BitmapDocument bitmapDocument) {
		super();
		mContext = context;
		mBitmapDocument = bitmapDocument;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout._scan_item_photo_view, null);
		mPhotoView = v.findViewById(R.id.photo_view);
		// A minimum of 0.85 lets the page sit slightly zoomed out, with 1 as the middle zoom step.
		mPhotoView.setMinimumScale(0.85f);
		mPhotoView.setMediumScale(1f);
		mPhotoView.setScale(0.85f);


        // Prefer the temporary bitmap when one is set
        if (mBitmapDocument.mTempBitmap != null) {
			mPhotoView.setImageBitmap(mBitmapDocument.mTempBitmap);
		} else {
			mPhotoView.setImageBitmap(mBitmapDocument.mDocumentBitmap);
		}
		// The 0.85 scale is applied again, without animation, after the bitmap is loaded.
		mPhotoView.setScale(0.85f,false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void changeImg(final BitmapDocument mBitmapDocument) {

		// The stored document is replaced too, so a later onCreateView shows this one.
		this.mBitmapDocument = mBitmapDocument;

		if (this.mBitmapDocument.mTempBitmap != null) {
			mPhotoView.setImageBitmap(this.mBitmapDocument.mTempBitmap);
		} else {
			mPhotoView.setImageBitmap(this.mBitmapDocument.mDocumentBitmap);
		}
		mPhotoView.setScale(0.85f,false);
	}
}
