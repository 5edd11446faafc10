/*
 * newInstance stores the URL in the arguments bundle, and onCreateView reads it back. The fragment
 * must therefore be created through newInstance or given that argument, and the URL survives
 * recreation with the arguments. The page is a PhotoView built in code, with no layout file, that
 * Glide fills.
 */
package com.velbenia.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One page of the image browser: the image at the given URL, zoomable; a tap closes the browser.
 */
public class DisPlayImgeFragment extends Fragment {
    /**
     * The single key that newInstance writes and onCreateView reads.
     */
    private static final String IMGE_URL = "imgeUrl";

    public static DisPlayImgeFragment newInstance(String imgeUrl) {
        Bundle args = new Bundle();
        args.putString(IMGE_URL, imgeUrl);
        DisPlayImgeFragment fragment = new DisPlayImgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(inflater.getContext());
        String imgeUrl = getArguments().getString(IMGE_URL);
        // With a null or empty URL the PhotoView stays blank, but a tap still closes the browser.
        if (!TextUtils.isEmpty(imgeUrl)) {
            Glide.with(this).load(imgeUrl).crossFade().error(R.mipmap.logo).into(photoView);
        }
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Finishes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
        return photoView;
    }
}
