package cn.v6.gift;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
