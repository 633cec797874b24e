/*
 * Lists who has read or received one chat comment. generateIntent passes the comment as a
 * Parcelable extra. onCreate sets up the list, a progress dialog that can't be canceled and a
 * MessageInfoPresenter, then asks the presenter to load user states. The presenter calls back
 * through the MessageInfoMvpView methods, which fill UserStateAdapter and show or hide the
 * progress dialog. onDestroy dismisses the dialog and detaches the presenter.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.DataManager;
import com.peldavik.qisme.appmaster.model.local.PreferencesHelper;
import com.peldavik.qisme.appmaster.model.local.RealmHelper;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;
import com.peldavik.qisme.appmaster.util.AndroidUtil;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.util.List;

public class MessageInfoActivity extends AppCompatActivity implements MessageInfoMvpView {

    /**
     * The extra key shared by generateIntent and onCreate.
     */
    private static final String COMMENT_DATA = "comment_data";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private UserStateAdapter adapter;
    private MessageInfoPresenter presenter;
    private ProgressDialog progressDialog;

    public static Intent generateIntent(Context context, PeldavikComment comment) {
        Intent intent = new Intent(context, MessageInfoActivity.class);
        intent.putExtra(COMMENT_DATA, comment);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        ButterKnife.bind(this);

        // These run before the extra is checked, so the dialog and presenter exist even when the
        // activity finishes early, and onDestroy can still dismiss and detach them.
        initRecycleView();
        initProgress();
        initPresenter();

        PeldavikComment comment = getIntent().getParcelableExtra(COMMENT_DATA);
        // With no comment there is nothing to show, so the screen closes without loading anything.
        if (comment == null) {
            finish();
            return;
        }

        presenter.loadUserStates(comment);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new UserStateAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        // It can't be canceled, so Back does not close it during loading; only dismissLoading
        // does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    private void initPresenter() {
        // A new DataManager is built here from the shared singleton helpers.
        DataManager dataManager = new DataManager(
                RetrofitService.Creator.getInstance(),
                PreferencesHelper.getInstance(),
                RealmHelper.getInstance());
        presenter = new MessageInfoPresenter(dataManager);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive the activity's window.
        dismissLoading();
        presenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void cancel() {
        finish();
    }

    @Override
    public void showUserStates(List<UserStateViewModel> userStates, int readRemaining, int deliveredRemaining) {
        // Appends to the adapter's existing data instead of replacing it, then hands over both
        // remaining counts; one notifyDataSetChanged redraws every row.
        adapter.getData().addAll(userStates);
        adapter.setReadRemaining(readRemaining);
        adapter.setDeliveredRemaining(deliveredRemaining);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        AndroidUtil.toast(this, message);
    }
}
