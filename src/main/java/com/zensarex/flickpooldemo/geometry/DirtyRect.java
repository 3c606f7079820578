package com.zensarex.flickpooldemo.geometry;

import android.graphics.Rect;

/**
 * rect starts as an empty Rect and dirty starts false.
 */
public final class DirtyRect {
    public Rect rect = new Rect();
    public boolean dirty;
}
