package com.garsator.huaren;

/**
 * <p>Describe: 版本上线</p>
 * <p>Called: 版本设置</p>
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
