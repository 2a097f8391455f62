/*
 * Wraps a possibly null text style identifier as a value object, so two instances are equal and
 * hash alike exactly when their strings match, including when both are null.
 */
package im.getsocial.sdk.ui.configuration.model;

import javax.annotation.Nullable;

public class TextStyleId {
    private final String _textStyleId;

    public TextStyleId(String textStyleId) {
        _textStyleId = textStyleId;
    }

    @Nullable
    public String getValue() {
        return _textStyleId;
    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0, in step with equals, which treats two null identifiers as
        // equal.
        return _textStyleId == null ? 0 : _textStyleId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TextStyleId other = (TextStyleId) obj;
        if (_textStyleId == null) {
            if (other._textStyleId != null) {
                return false;
            }
        } else if (!_textStyleId.equals(other._textStyleId)) {
            return false;
        }
        return true;
    }
}
