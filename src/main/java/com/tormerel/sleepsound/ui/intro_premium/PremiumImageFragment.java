/*
 * Shows one image of the premium intro pager, chosen by page index. The pager adapter sets the
 * index on a fresh fragment. The index is saved with the instance state, because a fragment the
 * system recreates comes back without setPageIndex being called. It is then mapped to a drawable
 * by name and loaded with Glide.
 */
package com.tormerel.sleepsound.ui.intro_premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tormerel.sleepsound.R;

public class PremiumImageFragment extends Fragment {

    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private ImageView imageView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_intro_premium_image, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("pageIndex");
        }
        imageView = view.findViewById(R.id.ivImage);
        // Pages count from zero while image names count from one: page 0 loads intro_pay_1 and
        // page 2 loads intro_pay_3. getIdentifier returns 0 when no drawable has that name.
        String imageName = "intro_pay_" + (pageIndex+1);
        int drawableResourceId = this.getContext().getResources().getIdentifier(imageName, "drawable", this.getContext().getPackageName());
        Glide
                .with(getContext())
                .load(drawableResourceId)
                .into(imageView);
    }
}
