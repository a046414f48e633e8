/*
 * A mutable map from string tags to values.
 */
package camerabase;

import java.util.HashMap;
import java.util.Map;

public class TagBundle {
    public final Map<String, Object> tags = new HashMap<>();
}
