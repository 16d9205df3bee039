package app.coroutine;

import common.ModuleNameCache;

public abstract class ModuleNameRetriever {
    // Instance vide partagée, et valeur mise en cache
    public static final ModuleNameCache EMPTY = new ModuleNameCache(null, null, null);
    /**
     * Mutable and unsynchronized, and null until something assigns it.
     */
    public static ModuleNameCache cached;
}
