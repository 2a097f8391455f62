/*
 * Configures how post images are shown: a default image file, a corner radius, a play icon and an
 * overlay colour for videos, and an aspect ratio.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class UiActivityImage {

    @Key("default-image")
    String _defaultImage;

    @Key("radius")
    ScalableNumber _radius;

    @Key("video-play-image")
    String _videoPlayImage;

    @Key("video-overlay-color")
    UiColor _videoOverlayColor;

    @Key("aspect-ratio")
    AspectRatio _aspectRatio;

    /**
     * Null when "default-image" is absent, since the parser leaves unset fields alone.
     */
    public String getDefaultImage() {
        return _defaultImage;
    }

    public ScalableNumber getRadius() {
        return _radius;
    }

    public String getVideoPlayImage() {
        return _videoPlayImage;
    }

    public UiColor getVideoOverlayColor() {
        return _videoOverlayColor;
    }

    public AspectRatio getAspectRatio() {
        return _aspectRatio;
    }
}
