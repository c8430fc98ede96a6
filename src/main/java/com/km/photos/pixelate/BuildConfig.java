package com.km.photos.pixelate;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
