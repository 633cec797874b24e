package com.peldavik.qisme.appmaster.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the share targets as the search text changes, then updates the no-results panel once the
 * filter has published.
 */
public class ShareSearchTextWatcher implements TextWatcher {
    private final ShareActivity activity;

    public ShareSearchTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        activity.ivClear.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        activity.adapter.getFilter().filter(query, count -> activity.updateNoResults(query));
    }
}
