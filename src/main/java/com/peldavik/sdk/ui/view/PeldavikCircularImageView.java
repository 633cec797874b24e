/*
 * An avatar view: a CircleImageView with only the constructor used when it is inflated from XML.
 */
package com.peldavik.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An avatar, drawn as a circle.
 */
public class PeldavikCircularImageView extends CircleImageView {
    public PeldavikCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
