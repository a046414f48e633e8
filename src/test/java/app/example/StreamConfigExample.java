package app.example;

import app.dispatch2.StreamConfigBuilder;
import camerabase.MutableOptions;
import camerabase.OptionsBundle;
import targetoptions.TargetOptions;

// Builds a stream-sharing config from options it makes and prints its target class and name.
public class StreamConfigExample {
    public static void main(String[] args) {
        MutableOptions options = MutableOptions.create();
        options.insert(TargetOptions.TARGET_NAME, args.length > 0 ? args[0] : "preview-share");
        OptionsBundle config = (OptionsBundle) new StreamConfigBuilder(options).buildConfig().getPipeline();
        System.out.println("target class: " + config.retrieve(TargetOptions.TARGET_CLASS));
        System.out.println("target name: " + config.retrieve(TargetOptions.TARGET_NAME));
    }
}
