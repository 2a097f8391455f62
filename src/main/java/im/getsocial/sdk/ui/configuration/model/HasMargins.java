/*
 * Gives the four configured margins of an element as scalable numbers.
 */
package im.getsocial.sdk.ui.configuration.model;

public interface HasMargins {

    ScalableNumber getMarginLeft();

    ScalableNumber getMarginTop();

    ScalableNumber getMarginRight();

    ScalableNumber getMarginBottom();
}
