/*
 * Builds, in code, a full-size zoomable image with a centered progress spinner above it, then asks
 * the shared Universal Image Loader instance to fill the image from the arguments newInstance
 * stored. The loader's callbacks hide the spinner whether the load succeeds or fails.
 */
package com.brivivan.miao.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brivivan.miao.ui.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One zoomable picture of the chat picture pager: a network url (cached on disk, which the
 * pager's save button copies) or a local file path. A tap closes the pager.
 */
public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_IS_URL = "is_url";

    /**
     * Keeps the path and its kind in the fragment arguments rather than in fields, so the
     * framework hands them back when it recreates the fragment; isUrl false marks a local file
     * path.
     */
    public static ImageDetailFragment newInstance(String url, boolean isUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_IS_URL, isUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        PhotoView image = new PhotoView(getActivity());
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar loading = new ProgressBar(getActivity());
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can fire after the fragment has left its activity, when getActivity
                // returns null.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        String url = getArguments().getString(ARG_URL);
        boolean isUrl = getArguments().getBoolean(ARG_IS_URL);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(isUrl ? url : "file://" + url, image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load also removes the spinner, which leaves the image empty instead of
                // spinning forever.
                loading.setVisibility(View.GONE);
            }
        });
        return root;
    }
}
