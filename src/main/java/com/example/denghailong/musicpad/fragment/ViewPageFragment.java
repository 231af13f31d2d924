/*
 * Shows one page of an image pager: a single image loaded with Glide above six indicator dots. The
 * dot at pageIndex is yellow and the others are white. The three setters only store values, and
 * onCreateView reads them once while building the view. They must therefore be called before the
 * fragment's view is created; later calls have no visible effect until the view is rebuilt. A page
 * count of exactly 5 hides the sixth dot.
 */
package com.example.denghailong.musicpad.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvefen.lauchpad.R;

public class ViewPageFragment extends Fragment {
    /**
     * Defaults of 0 mean an unconfigured page highlights the first dot and passes resource id 0 to
     * Glide.
     */
    private int pageIndex = 0;
    private int pageCount = 0;
    private int imageResId = 0;
    private ImageView imageView;
    /**
     * The six dots are looked up by fixed ids, so the layout must contain all six even when only
     * five are shown.
     */
    private View bottomDot1, bottomDot2, bottomDot3, bottomDot4, bottomDot5, bottomDot6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_page, container, false);
        imageView = rootView.findViewById(R.id.viewPagerImage);
        bottomDot1 = rootView.findViewById(R.id.bottomView_1);
        bottomDot2 = rootView.findViewById(R.id.bottomView_2);
        bottomDot3 = rootView.findViewById(R.id.bottomView_3);
        bottomDot4 = rootView.findViewById(R.id.bottomView_4);
        bottomDot5 = rootView.findViewById(R.id.bottomView_5);
        bottomDot6 = rootView.findViewById(R.id.bottomView_6);
        // Only a count of exactly 5 hides the last dot. A count of 3 would still show six dots,
        // and a count of 6 would too.
        if (pageCount == 5) {
            bottomDot6.setVisibility(View.GONE);
        }
        // Each case makes one dot yellow and the rest white. For example, pageIndex 2 turns the
        // third dot yellow. An index outside 0 to 5 matches no case, so the dots keep the layout's
        // own backgrounds.
        switch (pageIndex) {
            case 0:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_yellow);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_white);
                // The sixth dot's background is set even when it is hidden, which has no visible
                // effect.
                bottomDot6.setBackgroundResource(R.drawable.view_circle_white);
                break;
            case 1:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_yellow);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot6.setBackgroundResource(R.drawable.view_circle_white);
                break;
            case 2:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_yellow);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot6.setBackgroundResource(R.drawable.view_circle_white);
                break;
            case 3:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_yellow);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot6.setBackgroundResource(R.drawable.view_circle_white);
                break;
            case 4:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_yellow);
                bottomDot6.setBackgroundResource(R.drawable.view_circle_white);
                break;
            case 5:
                bottomDot1.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot2.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot3.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot4.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot5.setBackgroundResource(R.drawable.view_circle_white);
                bottomDot6.setBackgroundResource(R.drawable.view_circle_yellow);
                break;
        }
        // Boxing to Integer makes Glide treat the value as a drawable resource id. The image is
        // loaded asynchronously into imageView after this method returns.
        Glide.with(getContext()).load(Integer.valueOf(imageResId)).into(imageView);
        return rootView;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Expected in the range 0 to 5 to match a dot. Like the other setters, it must be called
     * before onCreateView.
     */
    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * Loaded into the image view when the view is created, so a later call does not change a page
     * already shown.
     */
    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
