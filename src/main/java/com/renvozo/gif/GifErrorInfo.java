package com.renvozo.gif;

/**
 * Why a GIF could not be opened.
 */
public enum GifErrorInfo {
    OPEN_FAILED("Failed to open given input"),
    NO_FRAMES("No frames found, at least one frame required");

    private final String description;

    GifErrorInfo(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
