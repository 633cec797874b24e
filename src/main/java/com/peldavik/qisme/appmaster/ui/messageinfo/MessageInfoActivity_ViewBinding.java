/*
 * Binds MessageInfoActivity's views. It finds the RecyclerView and the back view in a source view,
 * stores the RecyclerView in the activity's field, and routes debounced clicks on back to cancel.
 * unbind clears the field and the listener, and throws if called twice.
 */
package com.peldavik.qisme.appmaster.ui.messageinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavik.qisme.appmaster.R;

public class MessageInfoActivity_ViewBinding implements Unbinder {
    private MessageInfoActivity target;

    private View backButton;

    @UiThread
    public MessageInfoActivity_ViewBinding(MessageInfoActivity target) {
        // Searches from the window's decor view, so setContentView must have run before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageInfoActivity_ViewBinding(MessageInfoActivity target, View source) {
        this.target = target;


        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'cancel'");
        backButton = view;
        // Debounced, so a quick double tap on back calls cancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageInfoActivity target = this.target;
        // target is set to null by the first unbind, so any second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        backButton.setOnClickListener(null);
        backButton = null;
    }
}
