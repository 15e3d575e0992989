/*
 * Displays one image from a URL in a full-screen, zoomable dialog, with a progress bar until
 * loading ends. showImage stores the URL and shows the fragment, and onCreateView starts a Glide
 * load into the photo view. The URL is saved to and restored from the instance state, so a
 * recreated dialog can load it again. Tapping the image dismisses the dialog, and onDestroy clears
 * the Glide request tied to the view.
 */
package com.app.lib.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.app.lib.chatroom.R;
import com.app.views.ZoomPhotoView;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class RoomImageDialog extends DialogFragment {


    private ZoomPhotoView photoView;
    private String url;
    private View rootView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // After recreation the field is null, so the saved URL is used; a URL already set by
        // showImage takes priority.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        rootView = inflater.inflate(R.layout.fragment_room_image_msg, null);
        photoView = (ZoomPhotoView) rootView.findViewById(R.id.photo_view_msg_image) ;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar) ;
        photoView.enableZoom();
        // Both listener callbacks hide the spinner and return false, so Glide still sets the
        // drawable itself on success. skipMemoryCache keeps this image out of the memory cache.
        Glide.with(getActivity())
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(photoView) ;

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still pending for the view, so no Glide callback runs after the dialog
        // is gone.
        Glide.clear(photoView) ;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Colour 0 is fully transparent ARGB, and the -1 sizes below are MATCH_PARENT, so the
        // image dialog covers the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        window.setAttributes(params);
    }

    public void showImage(Context context, FragmentManager manager, String url) {
        // The URL is set before show(), so onCreateView, which runs later, finds it.
        this.url = url;
        this.show(manager, "ROOM_MSG_DIALOG");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Failures, such as showing after the host has saved its state, are printed, and the
        // dialog is not shown.
        try {
            manager.beginTransaction().remove(this).commit(); // remove any earlier instance first
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
