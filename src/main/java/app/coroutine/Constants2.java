package app.coroutine;

import androidx.appcompat.widget.u1_2;

public abstract class Constants2 {
    // Instance vide partagée, et valeur mise en cache
    public static final u1_2 EMPTY = new u1_2(null, null, null);
    /**
     * Mutable and unsynchronized, and null until something assigns it.
     */
    public static u1_2 cached;
}
