/*
 * Pages through a list of image URLs, building a zoomable PhotoView for each page when the pager
 * asks for it and removing that view when the page is destroyed. Each view loads its URL through
 * Glide, falling back to the logo on error, and a tap on the view sends an empty message 1 to the
 * adapter's Handler.
 */
package com.velbenia.android.adapter.display;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DisplayImgeVpAdapter extends PagerAdapter {

    private List<String> imgeUrls;
    private Context context;
    /**
     * A Handler made with no Looper argument binds to the Looper of the thread that constructs the
     * adapter.
     */
    private Handler mHandler = new Handler();
    public DisplayImgeVpAdapter(Context  context, List<String> imgeUrls) {
        this.context = context;
        this.imgeUrls = imgeUrls;
        Log.e("DisplayImgeVpAdapter",""+imgeUrls);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a NullPointerException, but instantiateItem
        // still reads the list directly.
        return null == imgeUrls ? 0 : imgeUrls.size();
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // A null or empty URL starts no Glide request, so that page stays a blank PhotoView and
        // never shows the error image.
        if(imgeUrls.get(position) != null && !imgeUrls.get(position).equals("")){
            Glide.with(context).load(imgeUrls.get(position)).crossFade().error(R.mipmap.logo).into(photoView);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mHandler.sendEmptyMessage(1);
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so a plain identity check
        // matches a view to its page.
        return view == object;
    }

}
