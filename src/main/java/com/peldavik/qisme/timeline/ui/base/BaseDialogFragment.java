package com.peldavik.qisme.timeline.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.peldavik.qisme.timeline_lib.R;

/**
 * A full-screen dialog: setView() is inflated, handed to initView, then to setupDialog in a
 * builder that holds it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected ProgressDialog mProgress;

    protected abstract int setView();

    protected abstract void initView(View view);

    protected abstract Dialog setupDialog(AlertDialog.Builder builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgress = new ProgressDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(setView(), null);
        initView(view);
        return setupDialog(new AlertDialog.Builder(getActivity(), R.style.AppTheme_NoActionBar).setView(view));
    }
}
