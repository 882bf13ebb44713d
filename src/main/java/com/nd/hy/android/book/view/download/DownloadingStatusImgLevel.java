package com.nd.hy.android.book.view.download;

/**
 * <br>Description: DownloadingStatusImg定义的mipmap从0到5，代表不同的状态
 */
public interface DownloadingStatusImgLevel {
   
    /**
     * Each value is a drawable level, so renumbering changes which image is shown.
     */
    int DOWNLOADING = 0; // 下载中
    int PAUSE = 1;  // 下载暂停
    int RESTART = 2; // 重新开始
    int WAITING = 3; // 等待下载
    int CHECKED = 4;  // 选中
    int UNCHECED = 5;  // 未选中
}
