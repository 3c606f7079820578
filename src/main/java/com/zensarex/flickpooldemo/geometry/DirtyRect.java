package com.zensarex.flickpooldemo.geometry;

import android.graphics.Rect;

/**
 * bounds starts as an empty Rect and open starts false.
 */
public final class DirtyRect {
    public Rect bounds = new Rect();
    public boolean open;
}
