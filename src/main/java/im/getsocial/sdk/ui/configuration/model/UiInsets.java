/*
 * Holds four scalable edge values, any of which may be null, and exposes each through its own
 * getter.
 */
package im.getsocial.sdk.ui.configuration.model;

import javax.annotation.Nullable;

public class UiInsets {

    private final ScalableNumber _top;
    private final ScalableNumber _right;
    private final ScalableNumber _bottom;
    private final ScalableNumber _left;

    /**
     * Arguments go clockwise from the top, unlike the getter order below.
     */
    public UiInsets(ScalableNumber top, ScalableNumber right, ScalableNumber bottom, ScalableNumber left) {
        this._top = top;
        this._right = right;
        this._bottom = bottom;
        this._left = left;
    }

    @Nullable
    public ScalableNumber getTop() {
        return _top;
    }

    @Nullable
    public ScalableNumber getBottom() {
        return _bottom;
    }

    @Nullable
    public ScalableNumber getLeft() {
        return _left;
    }

    @Nullable
    public ScalableNumber getRight() {
        return _right;
    }

    /**
     * Always reports Resizeable, whatever the stored values; ScaleRaw is never returned here.
     */
    public UiInsetScaleType getScaleType() {
        return UiInsetScaleType.Resizeable;
    }

    public enum UiInsetScaleType {
        Resizeable,
        ScaleRaw
    }
}
