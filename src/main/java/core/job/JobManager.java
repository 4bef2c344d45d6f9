/*
 * A process-wide holder for the last extras scheduled under each tag, plus the executor and server
 * config the jobs read. It only stores values and never runs a job. Its fields are concurrent or
 * volatile, so any thread may call it.
 */
package core.job;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.teltabex.config.ServerConfig;

/**
 * Keeps the latest job request per tag, and the executor and server config the jobs use.
 */
public final class JobManager {
    private static final JobManager INSTANCE = new JobManager();

    /**
     * ConcurrentHashMap rejects null keys and values, so schedule throws on a null tag or null
     * extras.
     */
    private final Map<String, PersistableBundleCompat> requests = new ConcurrentHashMap<>();
    private volatile ExecutorService executor;
    private volatile ServerConfig serverConfig;

    private JobManager() {
    }

    public static JobManager getInstance() {
        return INSTANCE;
    }

    /** Replaces any earlier request for tag. */
    public void schedule(String tag, PersistableBundleCompat extras) {
        requests.put(tag, extras);
    }

    public PersistableBundleCompat getRequest(String tag) {
        // Null when nothing was scheduled under tag.
        return requests.get(tag);
    }

    public void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

    public ExecutorService getExecutor() {
        // Null until setExecutor is called.
        return executor;
    }

    public void setServerConfig(ServerConfig config) {
        serverConfig = config;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }
}
