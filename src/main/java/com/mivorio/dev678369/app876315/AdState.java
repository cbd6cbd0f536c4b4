/*
 * Four int codes, compared by value, choose when the deferred action fires; the private
 * constructor blocks instances.
 */
package com.mivorio.dev678369.app876315;

/**
 * When InterstitialHelperBase runs its pending action.
 */
public final class AdState {

    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAILURE = 3;

    private AdState() {
    }
}
