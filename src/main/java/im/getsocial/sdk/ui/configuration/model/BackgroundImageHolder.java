/*
 * Carries an optional background image file name read from "bg-image"; it is null when the
 * configuration leaves that entry out.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

import javax.annotation.Nullable;

public class BackgroundImageHolder {

    @Key("bg-image")
    String _bgImageFileName;

    @Nullable
    public String getBgImageFileName() {
        return _bgImageFileName;
    }
}
