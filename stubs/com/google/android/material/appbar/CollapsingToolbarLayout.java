package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Material Components' CollapsingToolbarLayout, which no registry here serves: a
 * plain FrameLayout around the toolbar that does not collapse. It keeps the title's line
 * spacing multiplier that the app sets.
 */
public class CollapsingToolbarLayout extends FrameLayout {
    private float mLineSpacingMultiplier = 1f;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }
}
