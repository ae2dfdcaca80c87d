/*
 * Exposes a type, named value arguments, a name and a source. The nested resolver returns a
 * containing class id for an instance, or null. It yields null when no container is found or when
 * the container fails a check.
 */
package app.model;

import gk.t0_2;

import java.util.Map;

import li.g1_2;

public interface DeclarationInfo {
    t0_2 getType();

    Map<pj.f_2, uj.g_2<?>> getValueArguments();

    pj.c_2 getFqName();

    g1_2 getSource();

    public static final class ClassIdResolver {

        public static pj.c_2 getContainingClassId(DeclarationInfo it) {
            li.e_2 classContainer = wj.e_2.l(it);
            if (classContainer != null) {
                // A container accepted by this check is dropped, so the method returns null
                // instead of converting it.
                if (ik.l_2.m(classContainer)) {
                    classContainer = null;
                }
                if (classContainer != null) {
                    return wj.e_2.k(classContainer);
                }
            }
            return null;
        }
    }

}
