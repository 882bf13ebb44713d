/*
 * Replays HTTP requests that were stored while the device was offline, then removes them from the
 * store or records one more attempt. call() loads every saved OfflineRequest, appends the access
 * token when a user is logged in, and sends each request with its stored headers, method and body,
 * logging the response. Requests that succeed, or that have already failed MAX_SEND_NUM times, are
 * deleted in one batch after the loop. Other failures have their send count raised and are saved
 * back. The whole run is padded to last at least about SYNC_MIN_TIME.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.book.service.manager.OfflineRequestDao;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.util.net.NetStateManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :  回放接口数据并删除sql
 */
public class StudySyncTask extends SafeAsyncTask<Void> {
    /**
     * An item whose send count has already reached 2 is deleted on its next failure instead of
     * being kept for another try.
     */
    private static final int    MAX_SEND_NUM    = 2;
    private static final long   SYNC_MIN_TIME   = 2000L;
    private              boolean mIsNotifySuccess;

    public StudySyncTask(boolean isNotifySuccess) {
        this.mIsNotifySuccess = isNotifySuccess;
    }

    @Override
    public Void call() throws Exception {
        // With nothing stored, the task returns at once and skips the minimum-duration wait.
        List<OfflineRequest> totalList = OfflineRequestDao.queryList();
        if (null == totalList || totalList.size() == 0) {
            //后台没有历史记录
            return null;
        }

        long begin = SystemClock.elapsedRealtime();
        List<OfflineRequest> successList = new ArrayList<>();
        List<OfflineRequest> failList = new ArrayList<>();

        // The token stays empty for a logged-out user, so the URL is then just the stored url and
        // content.
        String token = "";
        if (AuthProvider.INSTANCE.isUserLogin()) {
            String accessToken = AuthProvider.INSTANCE.getUserAccessToken();
            if (null != accessToken) {
                token = "&accessToken=" + AuthProvider.INSTANCE.getUserAccessToken();
            }
        }

        for (OfflineRequest item : totalList) {
            // Going offline mid-loop stops the replay; what was tried so far is still stored
            // below, so the requests already sent are not sent again.
            if (!NetStateManager.onNet(false)) {
                break;
            }

            HttpURLConnection conn = null;
            InputStream inStream = null;
            try {
                // The token begins with "&", so it is joined onto whatever query the stored
                // content already holds.
                String s = item.getUrl() + item.getContent() + token;
                Ln.d("offline request:\n" + item.getUrl() + item.getContent());

                URL url = new URL(s);
                conn = (HttpURLConnection) url.openConnection();
                // Header values are paired with keys by index, and the count comes from the key
                // list.
                int size = item.getHeaderKeys().size();
                for (int i = 0; i < size; i++) {
                    conn.setRequestProperty(item.getHeaderKeys().get(i), item.getHeaderValues().get(i));
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // 不允许使用缓存
                conn.setUseCaches(false);
                // Only "POST" changes the method; any other value leaves the connection's default
                // GET.
                if (item.getMethod().equals("POST")) {
                    conn.setRequestMethod("POST");
                    // 数据是否输入流
                    conn.setDoInput(true);
                    // 数据是否输出流，因为需要post数据，所以为true
                    conn.setDoOutput(true);
                }

                // 设置请求参数
                if (item.getBody() != null && !TextUtils.isEmpty(item.getBody())) {
                    Ln.d("offline body:\n" + item.getBody());
                    conn.getOutputStream().write(item.getBody().getBytes("utf-8"));
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();
                }
                //添加返回流解析
                inStream = conn.getInputStream();
                InputStreamReader inStreamReader = new InputStreamReader(
                        inStream);
                Ln.d("offline response:\n");
                BufferedReader buf = new BufferedReader(inStreamReader);
                String line = null;
                while ((line = buf.readLine()) != null) {
                    Ln.d("" + line);
                }
                // An item counts as sent only after its whole response has been read without an
                // exception.
                successList.add(item);
            } catch (Exception e) {
                // 回放不成功
                e.printStackTrace();
                // For example, sendTime 2 means the item is deleted, while sendTime 1 becomes 2
                // and the item is saved for a later run.
                if (item.getSendTime() >= MAX_SEND_NUM) {
                    successList.add(item);
                } else if (!failList.contains(item)) {
                    item.addSendTime();
                    failList.add(item);
                }
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // The store is updated once, after the loop, so items handled before an offline break are
        // still deleted or updated.
        OfflineRequestDao.deleteList(successList);
        OfflineRequestDao.updateList(failList);
        // For example, if the loop started at 1000 ms and it is now 1500 ms, the task sleeps 1500
        // ms. It skips the sleep when 100 ms or less remain.
        long time = SYNC_MIN_TIME + begin - SystemClock.elapsedRealtime();
        if (time > 100) {
            Thread.sleep(time);// 保证整个回放过程至少耗时 SYNC_MIN_TIME
        }
        return null;
    }

    @Override
    protected void onSuccess(Void aVoid) throws Exception {
        super.onSuccess(aVoid);

    }

    @Override
    protected void onFinally() throws RuntimeException {
        super.onFinally();
    }
}
