/*
 * Shows a swipeable set of image pages chosen by the caller. The intent's "imageIdList" integer
 * extra becomes one ViewPageFragment per id, and each fragment is told its position and the total
 * count. These fragments fill the pages list, which PageAdapter hands to the ViewPager.
 * loadImageItems must run before bindPager, since it creates the adapter that bindPager attaches.
 */
package com.example.denghailong.musicpad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.denghailong.musicpad.utils.ViewUtils;

import res.IdRes;
import res.LayoutRes;

import com.example.denghailong.musicpad.fragment.ViewPageFragment;
import helper.ListUtils;

import java.util.ArrayList;

/**
 * Implements ViewPage for images
 */
public class ViewPageActivity extends AppCompatActivity {

    // 私有成员变量
    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    /**
     * Raw list holding only ViewPageFragment instances; getItem casts each entry back to Fragment.
     */
    private ArrayList pages = new ArrayList();

    /* ******************************************Protected Methods********************************************** */

    /**
     * 创建
     *
     * @param savedInstanceState 上一个状态带有的数据对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.imageshow_layout);
        this.setupViews();

    }


    /**
     * 界面初始化
     */
    private void setupViews() {
        loadImageItems();
        bindPager();

    }

    /**
     * 初始化ImageItem
     */
    private void loadImageItems() {
        Intent intent = this.getIntent();
        ArrayList<Integer> imgIdList = intent.getIntegerArrayListExtra("imageIdList");
        ViewPageFragment imageInfo;
        // An empty list adds no pages, so the pager shows nothing.
        if (ListUtils.isNotEmpty(imgIdList)) {
            for (int i = 0; i < imgIdList.size(); i++) {
                int imgId = imgIdList.get(i);
                imageInfo = new ViewPageFragment();
                imageInfo.setPageIndex(i);
                // Example: three ids give fragments with indexes 0, 1 and 2, each with a page
                // count of 3.
                imageInfo.setPageCount(imgIdList.size());
                imageInfo.setImageResId(imgId);
                this.pages.add(imageInfo);
            }

        }
        pageAdapter = new PageAdapter(this.getSupportFragmentManager());

    }

    /**
     * 绑定ViewPager
     */
    private void bindPager() {

        View mainView = this.getWindow().getDecorView();

        // Looks the pager up from the window's decor view, which contains the content layout set
        // in onCreate.
        this.viewPager = (ViewPager) ViewUtils.findView(mainView, IdRes.view_pager);
        this.viewPager.setAdapter(this.pageAdapter);
        this.viewPager.setCurrentItem(0);
    }

    /**
     * PageAdapter为ViewPager提供Fragment页面
     */
    private class PageAdapter extends FragmentPagerAdapter {


        /**
         * Main Constructor
         *
         * @param fm The Manager to manage fragment
         */
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the live list, so the count equals the number of ids received.
            return ViewPageActivity.this.pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) ViewPageActivity.this.pages.get(position);
        }
    }
}
