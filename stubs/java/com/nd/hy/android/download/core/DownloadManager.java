/* Stand-in for the maker's download engine (download.core): DownloadManager, which fetches task files over HTTP. Written from the app's callers. */
package com.nd.hy.android.download.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.activeandroid.query.Select;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.service.repository.AbsRepositoryHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs download tasks on two worker threads. A task is a DownloadTask row whose status and
 * progress are saved on every change; listeners hear of each change on the UI thread. Its files
 * are asked from the repository handler registered under the repository's key, then fetched into
 * the root folder; a paused task resumes from the bytes already on disk.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager sInstance;

    private final Context mContext;
    private final String mRootDir;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorkers = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Tasks queued or running, by id. Guarded by this. */
    private final Map<Long, Job> mJobs = new HashMap<>();
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, AbsRepositoryHandler> mHandlers = new ConcurrentHashMap<>();
    private volatile boolean mOnlyWifi;
    private boolean mPauseOnNetworkChange;
    private boolean mFinished;
    /** The connection last seen, to tell a real change from a repeated broadcast. */
    private String mNetworkState;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = networkState();
            if (state.equals(mNetworkState)) {
                return;
            }
            mNetworkState = state;
            if (mPauseOnNetworkChange) {
                pauseJobs(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE);
            }
            applyNetworkPolicy();
        }
    };

    private DownloadManager(Context context, String rootDir) {
        mContext = context;
        mRootDir = rootDir;
        mNetworkState = networkState();
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Tasks left queued or running by an earlier process are paused.
        List<DownloadTask> stale = new Select().from(DownloadTask.class).where("status IN (?, ?, ?)",
                DownloadStatus.STATUS_WAITING, DownloadStatus.STATUS_PREPARING, DownloadStatus.STATUS_DOWNLOADING).execute();
        for (DownloadTask task : stale) {
            task.setStatus(DownloadStatus.STATUS_PAUSE);
            task.save();
        }
    }

    /** Creates the manager, downloading into rootDir; a manager made before is finished. */
    public static void init(Context context, String rootDir) {
        if (sInstance != null) {
            sInstance.finish();
        }
        sInstance = new DownloadManager(context.getApplicationContext(), rootDir);
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public String getRootDownloadDirectory() {
        return mRootDir;
    }

    public void addDownloadListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    public void setRepositoryHandler(String key, AbsRepositoryHandler handler) {
        mHandlers.put(key, handler);
    }

    /** When on, a connection change pauses every queued or running task with STATUS_PAUSE_FOR_NETWORK_CHANGE. */
    public void setPauseOnNetworkChange(boolean pause) {
        mPauseOnNetworkChange = pause;
    }

    /** When on, tasks are held with STATUS_PAUSE_FOR_NETWORK while the device is not on Wi-Fi. */
    public void setDownloadOnlyWifi(boolean onlyWifi) {
        mOnlyWifi = onlyWifi;
        applyNetworkPolicy();
    }

    public boolean isDownloadOnlyWifi() {
        return mOnlyWifi;
    }

    /**
     * Stores a new task and queues it. If the creator's duplicate checker matches a stored task,
     * that task is returned instead (and queued again unless completed). Null on failure.
     */
    public synchronized DownloadTask add(TaskCreator creator) {
        try {
            DownloadTask task = creator.build();
            TaskCreator.DuplicateChecker checker = creator.getDuplicateChecker();
            if (checker != null) {
                List<DownloadTask> stored = new Select().from(DownloadTask.class).where(checker.getSelection()).execute();
                for (DownloadTask old : stored) {
                    if (checker.isDuplicated(task, old)) {
                        if (old.getStatus() != DownloadStatus.STATUS_COMPLETED) {
                            start(old.getTaskId());
                        }
                        return old;
                    }
                }
            }
            task.save();
            final long taskId = task.getTaskId();
            post(new Event() {
                @Override
                public void send(DownloadListener listener) {
                    listener.onAdd(taskId);
                }
            });
            start(taskId);
            return task;
        } catch (RuntimeException e) {
            Log.e(TAG, "add failed", e);
            return null;
        }
    }

    /** Queues a task that is not completed and not already queued or running. */
    public synchronized void start(final long taskId) {
        DownloadTask task = load(taskId);
        if (mFinished || mJobs.containsKey(taskId) || task == null || task.getStatus() == DownloadStatus.STATUS_COMPLETED) {
            return;
        }
        if (!networkAllowed()) {
            setStatus(task, DownloadStatus.STATUS_PAUSE_FOR_NETWORK);
            return;
        }
        setStatus(task, DownloadStatus.STATUS_WAITING);
        Job job = new Job(task);
        mJobs.put(taskId, job);
        mWorkers.execute(job);
    }

    public synchronized void pause(long taskId) {
        pause(taskId, DownloadStatus.STATUS_PAUSE);
    }

    public synchronized void pauseAll() {
        pauseJobs(DownloadStatus.STATUS_PAUSE);
    }

    /** Stops the task, removes its row (and its files when asked), then reports onDeleted. */
    public synchronized void delete(final long taskId, boolean deleteFiles) {
        Job job = mJobs.remove(taskId);
        if (job != null) {
            job.stopped = true;
        }
        DownloadTask task = job != null ? job.task : load(taskId);
        if (task == null) {
            return;
        }
        if (deleteFiles) {
            for (DownloadResource resource : task.getResources()) {
                if (resource.getLocalPath() != null) {
                    new File(resource.getLocalPath()).delete();
                }
            }
        }
        task.delete();
        post(new Event() {
            @Override
            public void send(DownloadListener listener) {
                listener.onDeleted(taskId);
            }
        });
    }

    /** Tasks queued or running. */
    public synchronized int getDownloadingCount() {
        return mJobs.size();
    }

    /** Stops the workers. Their tasks are saved as paused when the next manager is made. */
    public synchronized void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        for (Job job : mJobs.values()) {
            job.stopped = true;
        }
        mJobs.clear();
        mWorkers.shutdownNow();
        try {
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        }
    }

    private synchronized void pauseJobs(DownloadStatus why) {
        for (Long taskId : new ArrayList<>(mJobs.keySet())) {
            pause(taskId, why);
        }
    }

    /** Pauses a queued or running task, or a task held for the network. */
    private synchronized void pause(long taskId, DownloadStatus why) {
        Job job = mJobs.remove(taskId);
        DownloadTask task;
        if (job != null) {
            job.stopped = true;
            task = job.task;
        } else {
            task = load(taskId);
            if (task == null || task.getStatus() == DownloadStatus.STATUS_COMPLETED
                    || task.getStatus() == DownloadStatus.STATUS_ERROR || task.getStatus() == DownloadStatus.STATUS_PAUSE) {
                return;
            }
        }
        setStatus(task, why);
    }

    /** Off Wi-Fi with Wi-Fi only set, holds the queued and running tasks; otherwise restarts held ones. */
    private synchronized void applyNetworkPolicy() {
        if (!networkAllowed()) {
            pauseJobs(DownloadStatus.STATUS_PAUSE_FOR_NETWORK);
            return;
        }
        List<DownloadTask> held = new Select().from(DownloadTask.class)
                .where("status = ?", DownloadStatus.STATUS_PAUSE_FOR_NETWORK).execute();
        for (DownloadTask task : held) {
            start(task.getTaskId());
        }
    }

    /** Saves a status set from outside the worker and reports it (onWait or onPause). */
    private void setStatus(DownloadTask task, final DownloadStatus status) {
        task.setStatus(status);
        task.save();
        final long taskId = task.getTaskId();
        post(new Event() {
            @Override
            public void send(DownloadListener listener) {
                if (status == DownloadStatus.STATUS_WAITING) {
                    listener.onWait(taskId);
                } else {
                    listener.onPause(taskId, status);
                }
            }
        });
    }

    /**
     * Unless the job was stopped: sets the status (when given), saves the task and posts the
     * event. A completed or failed job leaves the queue. Returns false when stopped.
     */
    private synchronized boolean report(Job job, DownloadStatus status, Event event) {
        if (job.stopped) {
            return false;
        }
        if (status != null) {
            job.task.setStatus(status);
        }
        if (status == DownloadStatus.STATUS_COMPLETED || status == DownloadStatus.STATUS_ERROR) {
            mJobs.remove(job.task.getTaskId());
        }
        job.task.save();
        post(event);
        return true;
    }

    private void post(final Event event) {
        if (event == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : mListeners) {
                    event.send(listener);
                }
            }
        });
    }

    private static DownloadTask load(long taskId) {
        return new Select().from(DownloadTask.class).where("_id = ?", taskId).executeSingle();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private String networkState() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? "connected:" + info.getType() : "none";
    }

    private boolean networkAllowed() {
        NetworkInfo info = activeNetwork();
        return !mOnlyWifi || info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    /** A failure with the error type to report. */
    private static class Failure extends Exception {
        final ErrorType type;

        Failure(ErrorType type, String message, Throwable cause) {
            super(message, cause);
            this.type = type;
        }
    }

    /** One task's run: prepare its resources, fetch them, complete. */
    private class Job implements Runnable {
        final DownloadTask task;
        volatile boolean stopped;

        Job(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            final long taskId = task.getTaskId();
            try {
                if (!report(this, DownloadStatus.STATUS_PREPARING, null)) {
                    return;
                }
                if (task.getResources().isEmpty()) {
                    task.setResources(queryResources());
                }
                boolean going = report(this, null, new Event() {
                    @Override
                    public void send(DownloadListener listener) {
                        listener.onPrepared(taskId);
                    }
                }) && report(this, DownloadStatus.STATUS_DOWNLOADING, new Event() {
                    final int progress = task.getProgress();

                    @Override
                    public void send(DownloadListener listener) {
                        listener.onStart(taskId, progress);
                    }
                });
                List<DownloadResource> resources = task.getResources();
                for (int i = 0; going && i < resources.size(); i++) {
                    going = fetch(resources.get(i), i, resources.size());
                }
                if (going) {
                    task.setProgress(100);
                    report(this, DownloadStatus.STATUS_COMPLETED, new Event() {
                        @Override
                        public void send(DownloadListener listener) {
                            listener.onComplete(taskId);
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "task " + taskId + " failed", e);
                final ErrorType type = e instanceof Failure ? ((Failure) e).type : ErrorType.IO;
                report(this, DownloadStatus.STATUS_ERROR, new Event() {
                    @Override
                    public void send(DownloadListener listener) {
                        listener.onError(taskId, type);
                    }
                });
            }
        }

        /** Asks the repository handlers for the files, each saved under the root folder. */
        private List<DownloadResource> queryResources() throws Failure {
            List<DownloadResource> resources = new ArrayList<>();
            for (ResourceRepository repository : task.getRepositories()) {
                AbsRepositoryHandler handler = mHandlers.get(repository.getHandlerKey());
                if (handler == null) {
                    throw new Failure(ErrorType.REPOSITORY, "no handler for " + repository.getHandlerKey(), null);
                }
                AbsRepositoryHandler.ResourceCreator creator;
                try {
                    creator = handler.query(repository, task.getTaskId());
                } catch (Exception e) {
                    throw new Failure(ErrorType.REPOSITORY, "query failed", e);
                }
                if (creator != null) {
                    resources.addAll(creator.getResources());
                }
            }
            if (resources.isEmpty()) {
                throw new Failure(ErrorType.REPOSITORY, "nothing to download", null);
            }
            for (int i = 0; i < resources.size(); i++) {
                String name = Uri.parse(resources.get(i).getUri()).getLastPathSegment();
                String file = task.getTaskId() + "_" + (name != null ? name : String.valueOf(i));
                resources.get(i).setLocalPath(new File(mRootDir, file).getPath());
            }
            return resources;
        }

        /**
         * Fetches one file, asking only for the bytes not yet on disk. Returns false when the job
         * was stopped.
         */
        private boolean fetch(DownloadResource resource, int index, int count) throws IOException, Failure {
            final long taskId = task.getTaskId();
            File file = new File(resource.getLocalPath());
            long done = file.exists() ? file.length() : 0;
            if (resource.getSize() > 0 && done >= resource.getSize()) {
                return true;
            }
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(resource.getUri()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = connection.getResponseCode();
                if (code == 416 && done > 0) {
                    // The file on disk is already whole.
                    resource.setSize(done);
                    return true;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new Failure(ErrorType.HTTP, "HTTP " + code + " for " + resource.getUri(), null);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = connection.getContentLength();
                long total = length >= 0 ? done + length : -1;
                resource.setSize(Math.max(total, 0));
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastDone = done;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (stopped) {
                            return false;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = (int) ((index * 100 + (total > 0 ? done * 100 / total : 0)) / count);
                        if (progress != task.getProgress()) {
                            task.setProgress(progress);
                            if (!report(this, null, new Event() {
                                @Override
                                public void send(DownloadListener listener) {
                                    listener.onProgress(taskId, progress);
                                }
                            })) {
                                return false;
                            }
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= 1000) {
                            final long speed = (done - lastDone) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastDone = done;
                            post(new Event() {
                                @Override
                                public void send(DownloadListener listener) {
                                    listener.onSpeed(taskId, speed);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total < 0) {
                    resource.setSize(done);
                }
                return !stopped;
            } finally {
                connection.disconnect();
            }
        }
    }
}
