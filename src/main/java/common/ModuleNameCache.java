package common;

import java.lang.reflect.Method;

/**
 * The reflection cache app.coroutine.ModuleNameRetriever holds: it stands for kotlin-stdlib's
 * ModuleNameRetriever.Cache, which is not public.
 */
public final class ModuleNameCache {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public ModuleNameCache(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
