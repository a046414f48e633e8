package camerabase;

// Called by Config.register once for each option the config holds.
public interface OptionCallback {
    void onOption(Option option);
}
