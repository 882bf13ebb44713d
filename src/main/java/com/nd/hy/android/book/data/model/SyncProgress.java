/*
 * Counts processed and successful items of a sync against a total fixed at construction;
 * addProgress moves both counters, and finishWithStatus or finish close out the remainder.
 */
package com.nd.hy.android.book.data.model;

public class SyncProgress {
    //成功数量
    private int success;
    //总数
    private int total;

    public SyncProgress(int total) {
        this.total = total;
    }

    //进度
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }


    public void addProgress(boolean succ) {
        addProgress(1, succ);
    }

    /**
     * Both counters are capped at total: with total 5, progress 4 and success 3, addProgress(3,
     * true) leaves both at 5.
     */
    public void addProgress(int pro, boolean succ) {
        progress += pro;
        if (progress > total) {
            progress = total;
        }
        if (succ) {
            success += pro;
            if (success > total) {
                success = total;
            }
        }
    }

    /**
     * Adds whatever is left in one step, e.g. progress 3 of 5 becomes 5, counted as successes only
     * when success is true.
     */
    public void finishWithStatus(boolean success) {
        addProgress(total - progress, success);
    }

    public int getSuccess() {
        return success;
    }


    public boolean isFinish() {
        return progress == total;
    }

    public void finish() {
        progress = total;
    }

    public int getFailNum() {
        return progress - success;
    }
}
