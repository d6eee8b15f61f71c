/*
 * One shared raw map that starts empty; callers put and read aliases directly.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

/** Short names for pages in event paths (page name to alias). */
public final class PageAliases {
    public static final PageAliases instance = new PageAliases();
    public final Map aliases = new HashMap();
}
