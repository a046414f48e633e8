/*
 * Two constant option keys, identified by the strings target.class and target.name.
 */
package targetoptions;

import camerabase.Option;

public final class TargetOptions {
    public static final Option TARGET_CLASS = new Option("target.class");
    public static final Option TARGET_NAME = new Option("target.name");
}
