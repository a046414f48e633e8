package jobs;

import concurrent.SettableResult;
import java.util.List;

// An encode request; result completes with the encoded bytes, or null when encoding failed.
public class ImageJob {
    public final Params params;
    public final SettableResult<byte[]> result = new SettableResult<>();

    public ImageJob(List<Object> values) {
        this.params = new Params(values);
    }

    public void complete(byte[] bytes) {
        result.set(bytes);
    }

    // In order: byte[] picture, width, height, cropX, cropY, readExif, formatId, flipH, quality.
    public static class Params {
        public final List<Object> values;

        Params(List<Object> values) {
            this.values = values;
        }
    }
}
