package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; touchTarget is the view a touch went to, cleared when another page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {

    View touchTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
