package com.dalvaren.crushdiamond;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
