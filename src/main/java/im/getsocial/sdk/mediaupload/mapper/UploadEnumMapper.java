/*
 * Converts the SDK's upload purpose and media type enums to the generated Thrift enums by constant
 * name, so every constant needs a counterpart with the same name or valueOf throws
 * IllegalArgumentException.
 */
package im.getsocial.sdk.mediaupload.mapper;

import im.getsocial.sdk.generated.thrifty.THUploadPurpose;
import im.getsocial.sdk.generated.thrifty.THUploadType;
import im.getsocial.sdk.mediaupload.internal.MediaType;
import im.getsocial.sdk.mediaupload.internal.Purpose;

public final class UploadEnumMapper {

    public static THUploadPurpose toPurpose(Purpose purpose) {
        return THUploadPurpose.valueOf(purpose.name());
    }

    public static THUploadType toType(MediaType type) {
        return THUploadType.valueOf(type.name());
    }

}
