package com.peldavik.sdk.ui;

import com.peldavik.sdk.R;

/**
 * The chat screen's colours: its app bar's background, and its title's and subtitle's text.
 */
public class PeldavikChatConfig {
    public int getAppBarColor() {
        return R.color.colorPrimary;
    }

    public int getTitleColor() {
        return R.color.peldavik_white;
    }

    public int getSubtitleColor() {
        return R.color.peldavik_white;
    }
}
