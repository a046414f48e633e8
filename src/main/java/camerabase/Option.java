package camerabase;

// An option key; options are found by identity.
public final class Option {
    public final String id;

    public Option(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
