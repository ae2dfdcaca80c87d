/*
 * Final class with no members whose private constructor blocks instantiation from outside.
 */
package de.zalriza.android.fritzapptv;

@SuppressWarnings("unused")
public final class NonInstantiableHolder {
    private NonInstantiableHolder() {}
}
