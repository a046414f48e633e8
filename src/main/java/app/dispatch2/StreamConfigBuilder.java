/*
 * Builds use-case options around a MutableOptions store, either for stream sharing from supplied
 * options or for a camera runtime target from fresh options. Both paths reject a target class that
 * was already set to something else, then set their own class and add a generated target name if
 * none exists. Built configs wrap the store through OptionsBundle.copyOf, and create registers a
 * CompositeTask on the given config that holds the new builder.
 */
package app.dispatch2;

import camera.CameraRuntime;
import camera.ConfigBuilder;

import camerabase.CaptureType;
import camerabase.Config;
import camerabase.MutableOptions;
import camerabase.OptionsBundle;
import camerabase.ReadableConfig;
import camerabase.UseCaseConfig;
import camerabase.UseCaseConfigBuilder;

import sharing.SharedStream;
import sharing.SharedStreamConfig;

import targetoptions.TargetOptions;

import java.util.UUID;

public final class StreamConfigBuilder implements ConfigBuilder, UseCaseConfigBuilder {

    public final MutableOptions mutableConfig;
    /**
     * Records which constructor path ran: the options constructor always stores 2, while the int
     * constructor stores whatever it is given.
     */
    public final int kind;

    public StreamConfigBuilder(MutableOptions options) {
        this.kind = 2;
        this.mutableConfig = options;
        Object targetName = null;
        Object targetClass = null;
        // A missing option surfaces as IllegalArgumentException, so the catch leaves targetClass
        // null and absence passes the check below.
        try {
            targetClass = options.retrieveOption(TargetOptions.TARGET_CLASS);
        } catch (IllegalArgumentException e) {
        }
        Class configuredClass = (Class) targetClass;
        // A pre-set SharedStream class is accepted; any other class throws before anything is
        // written to the options.
        if ((configuredClass != null) && !configuredClass.equals(SharedStream.class)) {
            throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + configuredClass);
        }
        // Only this constructor sets the capture type; the kind 1 path never inserts one.
        this.mutableConfig.insert(UseCaseConfig.CAPTURE_TYPE, CaptureType.STREAM_SHARING);
        MutableOptions config = this.mutableConfig;
        config.insert(TargetOptions.TARGET_CLASS, SharedStream.class);
        try {
            targetName = config.retrieveOption(TargetOptions.TARGET_NAME);
        } catch (IllegalArgumentException e) {
        }
        // An existing name is kept; otherwise the name becomes the canonical class name, a dash
        // and a random UUID, unique per builder.
        if (targetName == null) {
            String name = (SharedStream.class.getCanonicalName() + "-" + UUID.randomUUID());
            config.insert(TargetOptions.TARGET_NAME, name);
        }
    }

    public StreamConfigBuilder(int kind) {
        this.kind = kind;
        // Only kind 1 gets a target class and name; every other kind, including the 0 used by
        // create, starts with empty options.
        switch (kind) {
            case 1:
                {
                    MutableOptions created = MutableOptions.create();
                    this.mutableConfig = created;
                    Object targetName = null;
                    Object targetClass = null;
                    try {
                        targetClass = created.retrieveOption(TargetOptions.TARGET_CLASS);
                    } catch (IllegalArgumentException e) {
                    }
                    Class configuredClass = (Class) targetClass;
                    if ((configuredClass != null) && !configuredClass.equals(CameraRuntime.class)) {
                        throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + configuredClass);
                    }
                    MutableOptions config = this.mutableConfig;
                    config.insert(TargetOptions.TARGET_CLASS, CameraRuntime.class);
                    try {
                        targetName = config.retrieveOption(TargetOptions.TARGET_NAME);
                    } catch (IllegalArgumentException e) {
                    }
                    if (targetName == null) {
                        String name = (CameraRuntime.class.getCanonicalName() + "-" + UUID.randomUUID());
                        config.insert(TargetOptions.TARGET_NAME, name);
                    }
                    return;
                }
            default:
                this.mutableConfig = MutableOptions.create();
        }
    }

    @Override
    public ReadableConfig getConfig() {
        return this.mutableConfig;
    }

    @Override
    public UseCaseConfig getUseCaseConfig() {
        return new SharedStreamConfig(OptionsBundle.copyOf(this.mutableConfig));
    }

    public ConfigHolder buildConfig() {
        return new ConfigHolder(OptionsBundle.copyOf(this.mutableConfig));
    }

    public static StreamConfigBuilder create(Config config) {
        // Kind 0 gives empty options, so the registered task receives a builder with no target
        // class or name.
        StreamConfigBuilder builder = new StreamConfigBuilder(0);
        config.register(new CompositeTask(builder, 0, config));
        return builder;
    }
}
