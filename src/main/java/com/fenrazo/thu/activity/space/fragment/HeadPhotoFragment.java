/*
 * Displays one entry of the shared photos list as a page of the header pager and opens the gallery
 * at that entry when tapped. HeadFragment builds these with positions starting at 1, because index
 * 0 of the list is the avatar. The entry's square source is requested at 640x360, with Glide disk
 * caching for all variants and the default avatar as placeholder. The loaded bitmap goes through
 * ImageUtils.ImageCrop with 640 and 360 before it is shown.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.utils.ImageUtils;

import java.util.ArrayList;

public class HeadPhotoFragment extends BaseFragment {


    private ImageView view;
    private int position;
    private ArrayList<PhotoEntity.Photo> photos;

    /**
     * Keeps the caller's list by reference, so later changes HeadFragment makes to its entries are
     * seen here; position must be a valid index into it.
     */
    public HeadPhotoFragment(ArrayList<PhotoEntity.Photo> photos, int position) {
        this.photos = photos;
        this.position = position;
    }


    @Override
    protected void loadNetWork() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(getActivity()).load(FenraZoApp.getLoadUrl(photos.get(position).getSquare_src(), 640, 360)).asBitmap().dontAnimate().placeholder(R.drawable.default_user).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(ImageUtils.ImageCrop(bitmap, 640, 360));
            }
        });
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UserSpaceGalleryActivity.class);
                // The gallery gets the whole list plus this page's index, so it starts at the
                // tapped photo.
                intent.putExtra("position", position);
                intent.putExtra("photos", photos);
                intent.putExtra("isMySpace", false);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void onListener() {


    }

    @Override
    protected void close() {
    }

}
