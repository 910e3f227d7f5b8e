/*
 * Declares what a scratch view must offer: sizing, overlay colour, anti-aliasing, reveal size,
 * scratch toggling, reset, teardown and a position string.
 */
package com.meldelix.scratchnwin;

public interface IWScratchView {
    void resetView();

    void setAntiAlias(boolean antiAlias);

    void setDefHeight(int height);

    void setDefWidth(int width);

    void setOverlayColor(int color);

    void setScratchable(boolean scratchable);

    void setRevealSize(int size);

    void destroyScratch();

    String getXY();

    boolean isScratchable();

    void setBackgroundResource(int resId);
}
