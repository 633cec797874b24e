package com.peldavik.qisme.timeline.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen fragment with a presenter attached to it while its view exists.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    protected ProgressDialog mProgress;

    protected abstract P initPresenter();

    protected abstract int setView();

    protected abstract void initView(View view);

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setView(), container, false);
        mProgress = new ProgressDialog(getActivity());
        mPresenter = initPresenter();
        mPresenter.attachView((BaseView) this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }
}
