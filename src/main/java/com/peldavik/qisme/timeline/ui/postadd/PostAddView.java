/*
 * Callback the post-add screen implements to learn a post succeeded.
 */
package com.peldavik.qisme.timeline.ui.postadd;

import com.peldavik.qisme.timeline.ui.base.BaseView;

public interface PostAddView extends BaseView {

    void successPostAndBackPressed();
}
