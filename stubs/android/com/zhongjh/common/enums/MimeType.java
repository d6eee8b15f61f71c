// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement.
package com.zhongjh.common.enums;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of media the picker may offer; the replacement offers images. */
public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP;

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
