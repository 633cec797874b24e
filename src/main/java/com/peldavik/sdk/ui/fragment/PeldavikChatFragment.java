package com.peldavik.sdk.ui.fragment;

import com.peldavik.sdk.R;

/**
 * The chat in the SDK's layout, peldavik_fragment_chat.
 */
public class PeldavikChatFragment extends PeldavikBaseChatFragment {
    @Override
    protected int getResourceLayout() {
        return R.layout.peldavik_fragment_chat;
    }
}
