/*
 * Holds one mutable TaskImpl reference, cachedTask, null until assigned.
 */
package remoteconfig;

import taskapi.TaskImpl;

public class ConfigCache {
    public TaskImpl cachedTask;
}
