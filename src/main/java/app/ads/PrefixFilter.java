/*
 * Accepts a file when its name starts with the prefix, ignoring the directory. A null prefix makes
 * accept throw NullPointerException.
 */
package app.ads;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件名过滤器，根据前缀筛选匹配的文件
 */
public final class PrefixFilter implements FilenameFilter {
    public final String prefix;

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }

    public PrefixFilter(String prefix) {
        this.prefix = prefix;
    }
}
