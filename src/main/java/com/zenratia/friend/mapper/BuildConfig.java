package com.zenratia.friend.mapper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
