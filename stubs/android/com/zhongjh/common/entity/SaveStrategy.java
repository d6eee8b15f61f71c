// Stand-in for the zhongjh album/camera picker, which is not served: a small working replacement.
package com.zhongjh.common.entity;

/** Where camera shots are saved (public storage, FileProvider authority, folder). */
public final class SaveStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public SaveStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
