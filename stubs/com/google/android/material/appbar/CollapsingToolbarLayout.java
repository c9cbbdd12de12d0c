package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Material Components' CollapsingToolbarLayout, which no registry here serves: a
 * plain FrameLayout around the toolbar that does not collapse and draws no title of its
 * own, so the title's line spacing has nothing to apply to.
 */
public class CollapsingToolbarLayout extends FrameLayout {
    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineSpacingMultiplier(float multiplier) {
    }
}
