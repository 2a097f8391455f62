/*
 * Wraps a packed ARGB colour int in the form Color.parseColor returns.
 */
package im.getsocial.sdk.ui.configuration.model;

public class UiColor {

    private final int _color;

    public UiColor(int color) {
        _color = color;
    }

    public int getColor() {
        return _color;
    }
}
