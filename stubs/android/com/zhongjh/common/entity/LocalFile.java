// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement.
package com.zhongjh.common.entity;

import android.net.Uri;

/** One picked file: the Uri the system picker returned and a readable copy in the app's own storage. */
public final class LocalFile {
    public final Uri uri;
    public final String path;

    public LocalFile(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
