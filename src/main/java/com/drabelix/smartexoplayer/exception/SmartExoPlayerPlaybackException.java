package com.drabelix.smartexoplayer.exception;

/**
 * Thrown when the player view is used in a way it does not support.
 */
public class SmartExoPlayerPlaybackException extends RuntimeException {

    public SmartExoPlayerPlaybackException(String message) {
        super(message);
    }
}
