/*
 * BizException carrying code OFFLINE_CODE and, unless another message is given, a message saying
 * the data was saved and will be submitted after sync.
 */
package com.nd.hy.android.book.exception;

/**
 * 离线缓存成功的异常
 */
public class OfflineRequestException extends BizException {
    //错误代码标志
    public static final int OFFLINE_CODE = -1000;
    //默认提示消息
    public static final String DEFAULT_MESSAGE = "数据保存成功，将在同步后提交";

    public OfflineRequestException() {
        this(DEFAULT_MESSAGE);
    }

    public OfflineRequestException(String message) {
        super(OFFLINE_CODE, message);
    }
}
