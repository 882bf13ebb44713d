/*
 * Follows one downloaded book from the organization list into the reader. The unzip after download
 * is made to fail, so opening the book unzips it. The web view's pages are then fetched through
 * its client's interception, which decrypts them. Finally the test checks back navigation through
 * the web view's history, the retry text after a load error, and that the web view is destroyed
 * once the zoom controls timeout has passed.
 */
package com.nd.hy.android.book;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mybook.list.OrganizationBookListFragment;
import com.nd.hy.android.commons.ui.SimpleHeader;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: reading a downloaded book. */
public class ReaderTest extends BookJobTestCase {

    @Test
    public void showsDecryptedPagesWalksBackAndRetries() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        SingleFragmentActivity org = organization(main, QINGHE);
        RecyclerView rv = books(fragment(org, OrganizationBookListFragment.class), 4);
        // a book that could not be unzipped after its download has no folder yet; opening it unzips it
        File blocker = new File(root(), "bookview_37");
        root().mkdirs();
        assertTrue(blocker.createNewFile());
        download(rv, FAIRY_TALES);
        awaitBackgroundWork();
        idle();
        assertNull(downInfo(FAIRY_TALES).getPath());
        assertTrue(blocker.delete());
        tapCover(rv, FAIRY_TALES);
        ShowBookActivity reader = next(ShowBookActivity.class);
        assertEquals(FAIRY_TALES, ((SimpleHeader) reader.findViewById(R.id.sh_show_book)).getCenterView().getText().toString());

        // the book's index page, its pages decrypted as the web view asks for them
        WebView web = (WebView) reader.findViewById(R.id.wv_book);
        ShadowWebView shadow = shadowOf(web);
        String book = "file://" + new File(root(), "bookview_37").getPath() + "/";
        waitFor("the book", () -> (book + "index.html").equals(shadow.getLastLoadedUrl()));
        // Read byte for byte, the page on disk contains no html text: it stays encrypted on disk
        // and is decrypted by the interception below.
        assertFalse(new String(Files.readAllBytes(new File(root(), "bookview_37/page1.html").toPath()), StandardCharsets.ISO_8859_1)
                .contains("html"));
        WebViewClient client = shadow.getWebViewClient();
        String index = page(client.shouldInterceptRequest(web, book + "index.html"));
        assertTrue(index, index.contains("<h1>童话故事集</h1><p>青禾少儿读物社 2015-01-01 08:00:00</p>"));
        assertTrue(page(client.shouldInterceptRequest(web, book + "page1.html")).contains("这是《童话故事集》的第一章。"));

        // back walks the pages read
        shadow.pushEntryToHistory(book + "index.html");
        shadow.pushEntryToHistory(book + "page1.html");
        back(reader);
        assertEquals(book + "index.html", web.getUrl());
        assertFalse(reader.isFinishing());

        // a failed load shows the retry text; a tap loads the book again
        client.onReceivedError(web, WebViewClient.ERROR_FILE, "failed", book + "index.html");
        View retry = reader.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, retry.getVisibility());
        tapLater(retry);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(book + "index.html", shadow.getLastLoadedUrl());

        // back on the first page leaves; the web view is let go once its zoom controls are gone
        back(reader);
        assertTrue(reader.isFinishing());
        closeFinished();
        // Advancing by the zoom controls timeout lets the delayed release of the web view run.
        pass(ViewConfiguration.getZoomControlsTimeout());
        assertTrue(shadow.wasDestroyCalled());
    }

    /**
     * Checks the MIME type and reads the whole body as UTF-8: the \A delimiter matches only at the
     * start of input, so next returns everything.
     */
    private static String page(WebResourceResponse response) {
        assertEquals("text/html", response.getMimeType());
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * A full key press, down then up, followed by idle so the activity handles it before the
     * caller asserts.
     */
    private void back(ShowBookActivity reader) {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
