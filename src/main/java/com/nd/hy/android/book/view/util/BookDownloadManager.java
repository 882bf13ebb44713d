/*
 * Connects core download events to per-book listeners and stored book download records.
 * addDownloadListener registers a listener for each book type and loads or creates the book's
 * record, then a background thread runs addTask, which links the stored task id to the book id in
 * mIdMap. Each core callback turns the task id into the book's BookDownloadValue through that
 * link, updates the task status and record state, and forwards the event to the listeners in the
 * book's map. Callbacks for a task are dropped until the link exists and the value holds a task.
 * On completion the archive is renamed and unzipped and a study record is sent; pauses caused by a
 * network change are queued so goOnDownload can restart them.
 */
package com.nd.hy.android.book.view.util;

import com.nd.hy.android.book.action.DeleteBookAction;
import com.nd.hy.android.book.action.SendStudyRecordAction;
import com.nd.hy.android.book.action.UnZipFolderAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.book.util.TimeUtil;
import com.nd.hy.android.book.view.download.DownloadUtil;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.PageDelegate;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookDownloadManager implements BookDownloadListener
{
    /**
     * Singleton holder, set on the first getInstance call.
     */
    static BookDownloadManager mDownloadManager;
    /**
     * Keyed by book id; written on the caller's thread by addDownloadListener and on a separate
     * thread by addTask.
     */
    private Map<Long, BookDownloadValue> mBookDownloadValueMap = new ConcurrentHashMap<>();
    /**
     * Core task id to book id. getValueById needs an entry here before any callback reaches a
     * book, and addTask adds at most one entry per task id.
     */
    private Map<Long, Long> mIdMap = new ConcurrentHashMap<>();
    /**
     * Task ids paused for a network change, each with the status the task had before that pause;
     * goOnDownload restarts and empties it.
     */
    private HashMap<Long, DownloadStatus> mDownloadStatusMap = new HashMap<>();
    /**
     * Posts the unzip, study record and delete actions; built with a null argument.
     */
    private PageDelegate mDelegate;

    /**
     * Subscribes to the core manager so its download callbacks reach the methods below.
     */
    public BookDownloadManager() {
        DownloadManager.getInstance().addDownloadListener(this);
        mDelegate = new PageDelegate(null);
    }


    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static BookDownloadManager getInstance() {

        if (mDownloadManager == null) {
            mDownloadManager = new BookDownloadManager();
        }
        return mDownloadManager;
    }

    /**
     * After this, core callbacks for existing tasks are dropped until addDownloadListener and
     * addTask link them again, because getValueById finds no entry.
     */
    public void clear() {
        mDownloadStatusMap.clear();
        mBookDownloadValueMap.clear();
        mIdMap.clear();
    }

    /**
     * Keeps one listener per book type for each book; a second registration for the same type
     * replaces the first.
     */
    public void addDownloadListener(final BookInfo bookInfo, BookDownloadListener listener) {
        BookDownloadValue value;
        if (mBookDownloadValueMap.containsKey(bookInfo.getBookId())) {
            value = mBookDownloadValueMap.get(bookInfo.getBookId());
            value.listenerMap.put(bookInfo.getType(), listener);

        } else {
            value = new BookDownloadValue();
            value.listenerMap.put(bookInfo.getType(), listener);
            mBookDownloadValueMap.put(bookInfo.getBookId(), value);
        }

        // Reuses the cached record, otherwise loads the stored record for this book.
        BookDownInfo info = value.bookDownInfo;
        if (info == null) {
            info = BookInfoManager.getBookDownInfo(bookInfo.getBookId());
            value.bookDownInfo = info;
        }

        // No stored record exists, so an UNDOWN record is built for the current user; it is not
        // saved here.
        if (info == null) {
            info = new BookDownInfo();
            info.setBookName(bookInfo.getName());
            info.setPublishTime(bookInfo.getPublishTime());
            info.setUserId(AuthProvider.INSTANCE.getUserId());
            info.setBookId(bookInfo.getBookId());
            info.setState(BookDownState.UNDOWN);
            value.bookDownInfo = info;
        }

        // A downloaded book is flagged UNUPDATE when TimeUtil.compareTime returns true for the
        // stored and current publish times; addTask keeps that flag.
        if (info.getState() == BookDownState.DOWNED && TimeUtil.compareTime(info.getPublishTime(), bookInfo.getPublishTime())) {
            info.setState(BookDownState.UNUPDATE);
        }

        // The stored task is looked up off the calling thread. Until addTask finishes, callbacks
        // for this book are dropped because mIdMap has no entry yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addTask(bookInfo.getBookId());
            }
        }).start();
    }

    /**
     * Links the stored task to the book at most once per task id. bookId must already be in
     * mBookDownloadValueMap (addDownloadListener puts it there), because get(bookId) is
     * dereferenced without a check.
     */
    public void addTask(long bookId) {
        DownloadTask task = BookInfoManager.getDownloadTaskByBookId(bookId);
        if (task != null && !mIdMap.containsKey(task.getTaskId())) {
            mIdMap.put(task.getTaskId(), bookId);
            mBookDownloadValueMap.get(bookId).downloadTask = task;

            try {
                // The publish time is read from the task description parsed as MyBookInfo; if
                // parsing fails, the error is logged and the earlier time stays.
                BookInfo bookInfo = ObjectMapperUtils.getMapperInstance().readValue(
                        task.getDescription(), MyBookInfo.class);
                mBookDownloadValueMap.get(bookId).bookDownInfo.setPublishTime(bookInfo.getPublishTime());
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // The record state follows the task status through convertState, but an UNUPDATE flag
            // is kept.
            BookDownState bookDownState = mBookDownloadValueMap.get(bookId).bookDownInfo.getState();
            if (!bookDownState.equals(BookDownState.UNUPDATE)) {
                mBookDownloadValueMap.get(bookId).bookDownInfo.setState(convertState(task.getStatus()));
            }
        }
    }

    /**
     * WAITING maps to WAIT, PREPARING to READY, and all three pause kinds to PAUSE. Any status not
     * listed gives UNDOWN.
     */
    public BookDownState convertState(DownloadStatus state) {
        BookDownState downState = BookDownState.UNDOWN;
        switch (state) {
            // For example, STATUS_ERROR gives DOWNFAIL, which is the same state onError sets
            // directly.
            case STATUS_COMPLETED:
                downState = BookDownState.DOWNED;
                break;

            case STATUS_DOWNLOADING:
                downState = BookDownState.DOWNING;
                break;

            case STATUS_PAUSE:
            case STATUS_PAUSE_FOR_NETWORK:
            case STATUS_PAUSE_FOR_NETWORK_CHANGE:
                downState = BookDownState.PAUSE;
                break;

            case STATUS_WAITING:
                downState = BookDownState.WAIT;
                break;

            case STATUS_PREPARING:
                downState = BookDownState.READY;
                break;

            case STATUS_ERROR:
                downState = BookDownState.DOWNFAIL;
                break;

            default:
                break;

        }
        return downState;
    }

    /**
     * Resumes the tasks that were paused because the network changed.
     */
    public void goOnDownload() {
        // Nothing is queued, so the core manager is not touched.
        if (mDownloadStatusMap.size() == 0) {
            return;
        }

        HashMap<Long, DownloadStatus> statusMap = new HashMap<>();
        for (Map.Entry<Long, DownloadStatus> entry : mDownloadStatusMap.entrySet()) {
            long taskId = entry.getKey();
            DownloadStatus value = entry.getValue();
            // Entries are added only in onPause, which runs only for task ids present in mIdMap, and
            // leave with them in onDeleted and onUpdate.
            long bookId = mIdMap.get(taskId);
            // continueTask reloads the task by book id, marks the record READY through onResume,
            // and restarts the task in the core manager.
            continueTask(bookId);
        }
        // Emptied only after every queued task has been restarted, so each network-change pause is
        // resumed once.
        mDownloadStatusMap.clear();
    }

    /**
     * Drops the queued network-change pauses without resuming them, so a later goOnDownload does
     * nothing until new ones arrive.
     */
    public void stopDownload() {
        mDownloadStatusMap.clear();

    }

    @Override
    public void onStart(long taskId, int progress) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                value.downloadTask.setStatus(DownloadStatus.STATUS_DOWNLOADING);
            }
            // The task id and DOWNING state are saved here, unlike onProgress, onWait and
            // onResume, which change the state only in memory.
            if (value.bookDownInfo != null) {
                value.bookDownInfo.setTaskId(taskId);
                value.bookDownInfo.setState(BookDownState.DOWNING);
                value.bookDownInfo.save();
            }
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onStart(taskId, progress);
            }
        }
    }

    @Override
    public void onSpeed(long taskId, long bytes) {

    }

    @Override
    public void onPrepared(long taskId) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                value.downloadTask.setStatus(DownloadStatus.STATUS_PREPARING);
            }
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onPrepared(taskId);
            }
        }

    }

    @Override
    public void onPause(long taskId, DownloadStatus downloadStatus) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                // Only a network-change pause is queued for goOnDownload, and the queue stores the
                // status from before this pause; ordinary and no-network pauses are not queued.
                if (downloadStatus.equals(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE)) {
                    mDownloadStatusMap.put(taskId, value.downloadTask.getStatus());
                }
                // The task becomes a plain pause whatever the reason, while listeners still
                // receive the original status.
                value.downloadTask.setStatus(DownloadStatus.STATUS_PAUSE);
            }
            value.bookDownInfo.setState(BookDownState.PAUSE);
            value.bookDownInfo.save();
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onPause(taskId, downloadStatus);
            }
        }
    }

    @Override
    public void onResume(long taskId) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            value.bookDownInfo.setState(BookDownState.READY);
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onResume(taskId);
            }
        }
    }

    @Override
    public void onProgress(long taskId, int progress) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                value.downloadTask.setProgress(progress);
            }
            value.bookDownInfo.setState(BookDownState.DOWNING);
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onProgress(taskId, progress);
            }
        }
    }

    @Override
    public void onComplete(long taskId) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                value.downloadTask.setStatus(DownloadStatus.STATUS_COMPLETED);
            }
            value.bookDownInfo.setState(BookDownState.DOWNED);

            // Unzip target is the core root download directory plus /bookview_ and the book id;
            // for example, book 42 unpacks into <root>/bookview_42.
            String filePath = DownloadManager.getInstance().getRootDownloadDirectory() + "/bookview_" + value.bookDownInfo.getBookId();
            // The first resource's local path is taken as the archive. value.downloadTask is
            // non-null here because getListenerByValue returned a map.
            String fileName = value.downloadTask.getResources().get(0).getLocalPath();
            // The file is renamed before the record saves its name, so zipfile holds the renamed
            // path.
            fileName = renameResource(fileName, value.bookDownInfo.getBookId());
            value.bookDownInfo.setZipfile(fileName);
            value.bookDownInfo.save();
            if (mDelegate != null) {

                // The unpacked path is stored and saved only on success; a failure leaves the path
                // as it was.
                mDelegate.postAction(new UnZipFolderAction(fileName, filePath), new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        value.bookDownInfo.setPath(filePath);
                        value.bookDownInfo.save();
                    }


                    @Override
                    public void onFail(ErrorType errorType) {

                    }
                });

                // In both outcomes the book is added to the user's books if it is not there yet;
                // only on success is a sticky syncMyBookList event with false posted first.
                mDelegate.postAction(new SendStudyRecordAction(String.valueOf(value.bookDownInfo.getBookId())), new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!BookInfoManager.isMyBook(value.bookDownInfo.getBookId())) {
                            EventBus.postEventSticky("syncMyBookList", false);
                            insertMyBook(value.downloadTask);
                        }

                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        if (!BookInfoManager.isMyBook(value.bookDownInfo.getBookId())) {
                            insertMyBook(value.downloadTask);
                        }
                    }
                });
            }


            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onComplete(taskId);
            }
        }

    }

    /**
     * Rebuilds the book from the JSON description on the task and inserts it into the user's
     * books; a parse failure is only logged.
     */
    private void insertMyBook(DownloadTask downloadTask) {
        try {
            BookInfo bookInfo = ObjectMapperUtils.getMapperInstance().readValue(
                    downloadTask.getDescription(), MyBookInfo.class);
            BookInfoManager.insertMyBook(bookInfo);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(long taskId, com.nd.hy.android.download.core.ErrorType errorType) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {
            if (value.downloadTask != null) {
                value.downloadTask.setStatus(DownloadStatus.STATUS_ERROR);
            }
            value.bookDownInfo.setState(BookDownState.DOWNFAIL);
            value.bookDownInfo.save();
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onError(taskId, errorType);
            }
        }
    }

    @Override
    public void onWait(long taskId) {
        final BookDownloadValue value = getValueById(taskId);
        HashMap<BookInfo.BookType, BookDownloadListener> listenerHashMap = getListenerByValue(value);
        if (listenerHashMap != null && listenerHashMap.size() != 0) {

            if (value.downloadTask != null) {
                value.downloadTask.setStatus(DownloadStatus.STATUS_WAITING);
            }
            value.bookDownInfo.setState(BookDownState.WAIT);
            Collection<BookDownloadListener> listeners = listenerHashMap.values();
            for (BookDownloadListener listener : listeners) {
                listener.onWait(taskId);
            }
        }
    }

    @Override
    public void onAdd(long taskId) {

    }

    @Override
    public void onDeleted(long taskId) {
        final BookDownloadValue value = getValueById(taskId);
        if (value != null) {
            String zipfile = value.bookDownInfo.getZipfile();
            String path = value.bookDownInfo.getPath();
            // Deletes the archive and unpacked folder recorded on the book; the result of the
            // action is ignored.
            mDelegate.postAction(new DeleteBookAction(zipfile, path), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean bResult) {

                }


                @Override
                public void onFail(ErrorType errorType) {

                }
            });
            // Unlinks the task so later callbacks for its id are dropped, removes any queued
            // network resume, then saves the record as UNDOWN with task id 0.
            mIdMap.remove(taskId);
            mDownloadStatusMap.remove(taskId);
            value.downloadTask = null;
            value.bookDownInfo.setState(BookDownState.UNDOWN);
            value.bookDownInfo.setTaskId(0);
            value.bookDownInfo.save();
        }

    }

    /**
     * Unlinks the book's current task and drops its queued resume, sets the record to READY with
     * task id 0 without saving it, then deletes the book through DownloadUtil.
     */
    public void onUpdate(long bookId) {
        BookDownloadValue value = mBookDownloadValueMap.get(bookId);
        if (value != null) {
            if (value.downloadTask != null) {
                mIdMap.remove(value.downloadTask.getTaskId());
                mDownloadStatusMap.remove(value.downloadTask.getTaskId());
                value.downloadTask = null;
            }
            value.bookDownInfo.setState(BookDownState.READY);
            value.bookDownInfo.setTaskId(0);
            DownloadUtil.deleteBook(bookId);
        }
    }

    /**
     * Returns null when addTask never linked the task id, or when onDeleted, onUpdate or clear
     * removed the link.
     */
    private BookDownloadValue getValueById(long taskId) {
        if (!mIdMap.containsKey(taskId)) {
            return null;
        }
        return mBookDownloadValueMap.get(mIdMap.get(taskId));
    }

    /**
     * A null result tells callers to drop the event; a value whose task is still unset counts as
     * unlinked even if it has listeners.
     */
    private HashMap<BookInfo.BookType, BookDownloadListener> getListenerByValue(BookDownloadValue value) {
        return value != null && value.downloadTask != null ? value.listenerMap : null;
    }

    /**
     * Returns null for a book never registered through addDownloadListener.
     */
    public DownloadTask getDownloadTaskByBookId(long bookId) {
        BookDownloadValue value = mBookDownloadValueMap.get(bookId);
        return value == null ? null : value.downloadTask;
    }

    public BookDownInfo getBookDownInfoByBookId(long bookId) {
        BookDownloadValue value = mBookDownloadValueMap.get(bookId);
        return value == null ? null : value.bookDownInfo;
    }

    /**
     * Inserts the book id before the file extension and renames the file on disk.
     */
    private String renameResource(String fname, long bookId) {
        // Example: /a/book.zip with id 42 becomes /a/book42.zip. A name with no dot, or one ending
        // in a dot, is returned unchanged and no file is renamed.
        String newFname = fname;
        if (fname != null && fname.length() > 0) {
            int dot = fname.lastIndexOf('.');
            if ((dot > -1) && (dot < (fname.length() - 1))) {
                newFname = fname.substring(0, dot) + bookId + fname.substring(dot);
            }
        }
        // The boolean from renameTo is not checked; the new name is returned either way.
        if (!newFname.equals(fname)) {
            File file = new File(fname);
            file.renameTo(new File(newFname));
        }
        return newFname;
    }

    /**
     * Pauses in the core manager, then calls onPause directly so state and listeners update at
     * once. The task also leaves the goOnDownload queue, so a user's pause holds.
     */
    public void pauseTask(long bookId) {
        // The task is looked up from storage rather than the cache, so a book that addTask never
        // linked is still paused in the core; onPause then drops the event.
        DownloadTask task = BookInfoManager.getDownloadTaskByBookId(bookId);
        if (task != null) {
            mDownloadStatusMap.remove(task.getTaskId());
            DownloadManager.getInstance().pause(task.getTaskId());
            onPause(task.getTaskId(), DownloadStatus.STATUS_PAUSE);
        }
    }

    /**
     * Does nothing when no stored task exists for the book.
     */
    public void continueTask(long bookId) {
        DownloadTask task = BookInfoManager.getDownloadTaskByBookId(bookId);
        if (task != null) {
            onResume(task.getTaskId());
            DownloadManager.getInstance().start(task.getTaskId());
        }
    }

    /**
     * Hands the whole deletion to DownloadUtil; the cached state is reset by onDeleted if the core
     * reports the deletion.
     */
    public void deleteTask(long bookId) {
        DownloadUtil.deleteBook(bookId);
    }
}
