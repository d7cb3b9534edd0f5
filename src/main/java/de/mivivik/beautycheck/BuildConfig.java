package de.mivivik.beautycheck;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
