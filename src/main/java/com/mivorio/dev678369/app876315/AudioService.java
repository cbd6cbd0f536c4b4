/*
 * Holds only a nested enum of four playback states, with no service code.
 */
package com.mivorio.dev678369.app876315;

public class AudioService {

    public enum PlaybackState {
        Paused, Playing, Stopped, Preparing
    }
}
