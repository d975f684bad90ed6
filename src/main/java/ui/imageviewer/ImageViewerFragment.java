/*
 * Shows one image, taken from a file path or a resource id, in a zoomable
 * SubsamplingScaleImageView, and keeps that choice across recreation of the fragment. onCreateView
 * builds the view from the public fields, refilling them from saved-state keys when they are still
 * unset, and onSaveInstanceState writes the path or resource back under those same keys. Errors
 * are passed to AppUtils.sendInfo instead of being thrown.
 */
package ui.imageviewer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.davemorrissey.labs.subscaleview.ImageSource;
import app.util.AppUtils;
import talnelio.NoteApp.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageViewerFragment extends Fragment {
    public ImageSource imageSource;
    public String imagePath;
    /**
     * -1 means no resource is set, and both lifecycle methods test against it.
     */
    public int imageResource = -1;
    public boolean zoomEnabled=true;
    public int doubleTapZoomScale=500;
    public int minimumDpi=150;

    // Does nothing.
    @Override
    public void setUserVisibleHint(boolean value) {

    }

    // Hands out the lifecycle kept by the base fragment.
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.vistaperso_adapt_pagerfragmenthoriz, container, false);
            try {
                if (savedInstanceState != null) {
                    // Saved values fill only fields that are still unset, so values already on the
                    // instance win; if both keys were present, the resource branch runs second and
                    // its source replaces the path's.
                    if (imagePath == null && savedInstanceState.containsKey("DirImg")) {
                        imagePath = savedInstanceState.getString("DirImg");
                        imageSource = ImageSource.uri(imagePath);
                    }
                    if (imageResource == -1 && savedInstanceState.containsKey("DirImgResource")) {
                        imageResource = savedInstanceState.getInt("DirImgResource");
                        imageSource = ImageSource.resource(imageResource);
                    }
                }
                // Without a source, the layout is returned with an empty image view.
                if (imageSource!=null) {
                    SubsamplingScaleImageView imageView = view.findViewById(R.id.imageView);
                    imageView.setZoomEnabled(zoomEnabled);
                    imageView.setMinimumDpi(minimumDpi);
                    imageView.setDoubleTapZoomScale(doubleTapZoomScale);
                    imageView.setDoubleTapZoomStyle(2);
                    imageView.setImage(imageSource);
                }
            } catch (Exception e) {
                // A failure while configuring still returns the inflated view; only a failure in
                // inflation reaches the outer handler, which returns null.
                AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState 1", Log.getStackTraceString(e));
            }
            return view;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState", Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Nothing is saved once the view is gone, and a path is saved in preference to a
            // resource, so at most one key is written.
            if (getView() != null) {
                if (imagePath != null) {
                    outState.putString("DirImg", imagePath);
                } else if(imageResource!=-1){
                    outState.putInt("DirImgResource", imageResource);
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState", Log.getStackTraceString(e));
        }
    }
}
