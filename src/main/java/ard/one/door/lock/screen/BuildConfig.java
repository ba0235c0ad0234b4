package ard.one.door.lock.screen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
