/*
 * Process-wide set of opened pages, each keyed as package#type, so package "a" with type 2 becomes
 * "a#2". Each single call on the set is synchronized.
 */
package com.vivo.unionsdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the forced pages opened in this process, by package and page type, so that each is
 * opened once.
 */
public class FreezePageManager {
    private static final FreezePageManager INSTANCE = new FreezePageManager();

    public final Set<String> pages = Collections.synchronizedSet(new HashSet<String>());

    public static FreezePageManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFreezePage(String pkg, int type) {
        return pages.contains(pkg + "#" + type);
    }

    public void addFreezePage(String pkg, int type) {
        pages.add(pkg + "#" + type);
    }
}
