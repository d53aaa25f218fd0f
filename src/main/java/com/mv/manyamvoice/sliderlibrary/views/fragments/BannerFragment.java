/*
 * Shows one slider banner as a full-size image. newInstance stores the Banner as a parcelable
 * argument, and onCreate reads it back. onCreateView then builds an AdjustableImageView, loads the
 * image with Glide from either a drawable or a URL, and attaches the banner's touch and click
 * listeners. The arguments must be set by newInstance before onCreate runs, because onCreate reads
 * them without a null check.
 */
package com.mv.manyamvoice.sliderlibrary.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.sliderlibrary.banners.Banner;
import com.mv.manyamvoice.sliderlibrary.banners.DrawableBanner;
import com.mv.manyamvoice.sliderlibrary.banners.RemoteBanner;
import com.mv.manyamvoice.sliderlibrary.events.OnBannerClickListener;
import com.mv.manyamvoice.sliderlibrary.views.AdjustableImageView;

public class BannerFragment extends Fragment {

    private Banner banner;

    /**
     * The key "banner" written here must match the one onCreate reads, and the framework keeps the
     * arguments bundle when it recreates the fragment.
     */
    public static BannerFragment newInstance(Banner banner) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("banner", banner);
        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setArguments(bundle);
        return bannerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banner = getArguments().getParcelable("banner");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fails fast when the arguments held nothing under that key.
        if (banner == null) throw new RuntimeException("banner cannot be null");
        AdjustableImageView imageView = new AdjustableImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(banner.getScaleType());

        // Any banner that is not a DrawableBanner must be a RemoteBanner, or the cast in the else
        // branch throws ClassCastException.
        if (banner instanceof DrawableBanner) {
            DrawableBanner drawableBanner = (DrawableBanner) banner;
            Glide.with(getContext()).load(drawableBanner.getDrawable()).asBitmap().centerCrop().error(R.drawable.postbg1).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.postbg1).into(imageView);
        } else {
            RemoteBanner remoteBanner = (RemoteBanner) banner;
            // The four conditions cover every null and non-null pairing of the banner's error and
            // placeholder drawables, so exactly one request always runs. Each request loads the
            // URL with R.drawable.postbg1 as both placeholder and error image, and caches the
            // source data on disk.
            if(remoteBanner.getErrorDrawable()==null && remoteBanner.getPlaceHolder()==null) {
                Glide.with(getContext()).load(remoteBanner.getUrl()).asBitmap().centerCrop().error(R.drawable.postbg1).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.postbg1).into(imageView);

            }else if(remoteBanner.getPlaceHolder()!=null && remoteBanner.getErrorDrawable()!=null){
                Glide.with(getContext()).load(remoteBanner.getUrl()).asBitmap().centerCrop().error(R.drawable.postbg1).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.postbg1).into(imageView);
            }else if(remoteBanner.getErrorDrawable()!=null){
                Glide.with(getContext()).load(remoteBanner.getUrl()).asBitmap().centerCrop().error(R.drawable.postbg1).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.postbg1).into(imageView);
            }else if(remoteBanner.getPlaceHolder()!=null){
                Glide.with(getContext()).load(remoteBanner.getUrl()).asBitmap().centerCrop().error(R.drawable.postbg1).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.postbg1).into(imageView);
            }

        }

        imageView.setOnTouchListener(banner.getOnTouchListener());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read from the banner at click time, not when the view is built,
                // and a null listener makes the click do nothing. The callback receives the
                // banner's position.
                OnBannerClickListener listener = banner.getOnBannerClickListener();
                if(listener != null) { listener.onClick(banner.getPosition()); }
            }
        });

        return imageView;
    }
}
