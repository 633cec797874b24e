/*
 * Dialog that pages through a post's images at full screen, opening at a chosen one. newInstance
 * stores the media list as JSON and the start index in the arguments, and initView later rebuilds
 * the list from them and hands it to a FullScreenViewPagerAdapter.
 */
package com.peldavik.qisme.timeline.ui.postimagefull;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.peldavik.qisme.timeline.data.model.PostMedia;
import com.peldavik.qisme.timeline.ui.base.BaseDialogFragment;
import com.peldavik.qisme.timeline_lib.R;

import java.util.Arrays;
import java.util.List;

public class PostImageFullScreenFragment extends BaseDialogFragment {

    private FullScreenViewPagerAdapter adapter;
    private ViewPager viewPager;
    private int position;
    private List<PostMedia> dataList;

    public static PostImageFullScreenFragment newInstance(List<PostMedia> data, int position) {
        final Bundle args = new Bundle();
        args.putString("post", new Gson().toJson(data));
        args.putInt("position", position);
        final PostImageFullScreenFragment fragment = new PostImageFullScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        position = getArguments().getInt("position");
        String data = getArguments().getString("post");
        // Arrays.asList wraps the parsed array, so the resulting list has a fixed size.
        dataList = Arrays.asList(new Gson().fromJson(data, PostMedia[].class));
        adapter = new FullScreenViewPagerAdapter(getActivity(), dataList);
        viewPager.setAdapter(adapter);
        // Set after the adapter, because ViewPager ignores the index while it has no adapter; an
        // index past the end is clamped, so 5 with three images shows the third.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected Dialog setupDialog(AlertDialog.Builder builder) {
        return builder.create();
    }

    @Override
    protected int setView() {
        return R.layout.dialog_full_screen;
    }
}
