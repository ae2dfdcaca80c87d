/*
 * Authentication states whose toString gives the lower-case constant name, so AUTHENTICATED prints
 * as authenticated.
 */
package de.zalriza.efa.api.models.boxauth;

import java.util.Locale;

public enum AuthState {
    DISABLED, WAITINGFORAUTH, ANOTHERAUTHPROCESS, AUTHENTICATED, STOPPED, BLOCKED, FAILURE;

    public String toString() {
        return super.toString().toLowerCase(Locale.ROOT);
    }
}
