package ui.imageviewer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.m.b.m;
import b.p.d_2;

import f.c.a_2;
import app.util.AppUtils;
import talnelio.NoteApp.R;
import jam.libext_subscaleview.SubsamplingScaleImageView;

public class ImageViewerFragment extends m {
    public a_2 imageSource;
    public String imagePath;
    public int imageResource = -1;
    public boolean zoomEnabled=true;
    public int doubleTapZoomScale=500;
    public int minimumDpi=150;

    // Does nothing.
    @Override
    public void X(boolean value) {

    }

    // Hands out the lifecycle kept by the base fragment.
    @Override
    public d_2 a() {
        return Z;
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.vistaperso_adapt_pagerfragmenthoriz, container, false);
            try {
                if (savedInstanceState != null) {
                    // Saved values are used only when the fields were not set before the view is
                    // created; a restored path rebuilds the image source from it.
                    if (imagePath == null && savedInstanceState.containsKey("DirImg")) {
                        imagePath = savedInstanceState.getString("DirImg");
                        imageSource = a_2.a(imagePath);
                    }
                    // Checked after the path, so if both keys are present the resource source
                    // replaces the path source.
                    if (imageResource == -1 && savedInstanceState.containsKey("DirImgResource")) {
                        imageResource = savedInstanceState.getInt("DirImgResource");
                        imageSource = new a_2(imageResource);
                    }
                }
                // With no source, the inflated layout is returned without an image.
                if (imageSource!=null) {
                    SubsamplingScaleImageView imageView = view.findViewById(R.id.imageView);
                    imageView.setZoomEnabled(zoomEnabled);
                    imageView.setMinimumDpi(minimumDpi);
                    imageView.setDoubleTapZoomScale(doubleTapZoomScale);
                    imageView.setDoubleTapZoomStyle(2);
                    imageView.setImage(imageSource);
                }
            } catch (Exception e) {
                AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState 1", Log.getStackTraceString(e));
            }
            return view;
        } catch (Exception e) {
            AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState", Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public void f0(Bundle outState) {
        try {
            if (this.Q != null) {
                // Only one key is written, and a path takes precedence over a resource.
                if (imageSource.a != null) {
                    outState.putString("DirImg", imageSource.a.toString());
                } else if(imageSource.b!=null){
                    outState.putInt("DirImgResource", imageSource.b);
                }
            }
        } catch (Exception e) {
            AppUtils.sendInfo("Error_ViewPagerFragmentHoriz:onSaveInstanceState", Log.getStackTraceString(e));
        }
    }
}
