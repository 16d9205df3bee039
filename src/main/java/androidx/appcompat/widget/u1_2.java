package androidx.appcompat.widget;

import java.lang.reflect.Method;

/**
 * The reflection cache app.coroutine.Constants2 holds, under the shrinker's name: it stands for
 * kotlin-stdlib's ModuleNameRetriever.Cache, which is not public.
 */
public final class u1_2 {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public u1_2(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
