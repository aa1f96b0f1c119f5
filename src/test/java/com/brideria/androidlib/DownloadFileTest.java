/*
 * Robolectric tests of the page's downloadFile call against a local HTTP server. A file can end up
 * previewed as a PDF, opened with a VIEW intent, saved to the media store's images, or shared
 * through a chooser. Bad input and a denied permission fail instead. Downloads finish on
 * FileDownloader's threads, so replies and started intents are polled with await, which alternates
 * real sleeps with advancing the main looper. setUp must wire the library's service into this
 * single process, and tearDown must let pending callbacks land and unbind before the next test.
 */
package com.brideria.androidlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.qualania.wzp.Page;
import cn.qualania.wzp.webview.WebViewMainActivity;

import androidx.core.content.FileProvider;

import com.brideria.androidlib.download.PreviewPdfActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** downloadFile from the page, files served by a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String site;
    private Page page;
    private WebViewMainActivity web;

    @Before
    public void setUp() throws Exception {
        // every path but /missing answers with its own name as the body
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answering with the request path lets a test check where the saved bytes came from. For
        // example, /doc.pdf saves the bytes of "/doc.pdf".
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // A length of -1 sends no body, so /missing is a bare 404 and its download must fail.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            exchange.getResponseBody().write(missing ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        // Port 0 let the system choose a free port, so the real port is read back here.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        page = Page.open();
        web = page.screen.get();
        // FileDownloader binds its service; Robolectric hands out the binder only when told
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        // Binding the service intent to this binder lets FileDownloader's bindService connect
        // inside the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        // one JVM plays both processes: the service took the snapshots, hand them to the app's side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // FileProvider keeps the roots of the first test's app dirs
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        // FileDownloader's statics outlive the test: let its callbacks land, bind afresh next time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileDownloader.getImpl().unBindService();
        server.stop(0);
    }

    /**
     * Makes up to 200 rounds of a 25 ms sleep and 25 ms of looper time, so it gives up after about
     * five seconds. It then returns null, and the caller's assertion fails on that.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && (value = found.get()) == null; i++) {
            Thread.sleep(25);
            // FileDownloader posts its callbacks to the main looper delayed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return value;
    }

    /** The page asks for a file. */
    private void send(String name, String url, String base64, String type, boolean preview, boolean share) {
        // The data is a loose JSON object with unquoted keys and single-quoted strings. Each test
        // fills either fileUrl or fileBase64 and leaves the other empty.
        page.call("downloadFile", String.format("{fileName:'%s',fileUrl:'%s',fileBase64:'%s',fileType:'%s',isPreview:%b,isShare:%b}",
                name, url, base64, type, preview, share));
    }

    /** ... and waits for the answer. */
    private String download(String name, String url, String base64, String type, boolean preview, boolean share) throws Exception {
        send(name, url, base64, type, preview, share);
        // lastReply stays null until a callback numbered for this call arrives, and await polls
        // for exactly that.
        return await(page::lastReply);
    }

    private Intent started() throws InterruptedException {
        return await(() -> shadowOf(web).getNextStartedActivity());
    }

    /**
     * Sharing goes through a chooser whose wrapped intent carries the file's content URI as
     * EXTRA_STREAM.
     */
    private static Uri shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void documentsArePreviewedOrOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With isPreview set, the .pdf is downloaded and handed to the PDF preview screen by file
        // path.
        assertEquals("ok:", download("doc.pdf", site + "/doc.pdf", "", "", true, true));
        Intent preview = started();
        assertEquals(PreviewPdfActivity.class.getName(), preview.getComponent().getClassName());
        assertArrayEquals("/doc.pdf".getBytes(), Files.readAllBytes(new File(preview.getStringExtra("filePath")).toPath()));
        // PdfRenderer can't run here: the screen says so but keeps title and share
        PreviewPdfActivity pdf = Robolectric.buildActivity(PreviewPdfActivity.class, preview).setup().get();
        assertEquals("doc.pdf", ((TextView) pdf.findViewById(R.id.tv_pdf_title)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.tv_pdf_error).getVisibility());
        pdf.findViewById(R.id.btn_pdf_share).performClick();
        // Sharing turns the saved path into a FileProvider content URI under the files root,
        // keeping the file name.
        assertEquals("content://cn.qualania.wzp.fileprovider/files/doc.pdf",
                shared(shadowOf(pdf).getNextStartedActivity()).toString());

        // A name without an extension takes one from fileType, so "report" with "docx" is saved as
        // report.docx. It is opened with the docx MIME type and with read permission granted.
        assertEquals("ok:", download("report", site + "/doc.docx", "", "docx", false, false));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://cn.qualania.wzp.fileprovider/files/report.docx", view.getData().toString());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void imagesAreSavedToTheAlbumOrShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 7};
        String base64 = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        // Unshared images go to the album. A URL download keeps its name and gets image/jpeg from
        // .jpg, and base64 data after the data-URL prefix is decoded and named drawn.png from
        // fileType png.
        assertEquals("ok:", download("photo.jpg", site + "/photo.jpg", "", "", false, false));
        assertEquals("ok:", download("drawn", "", base64, "png", false, false));
        assertArrayEquals("/photo.jpg".getBytes(), inAlbum("photo.jpg", "image/jpeg"));
        assertArrayEquals(png, inAlbum("drawn.png", "image/png"));

        // With isShare set, images go to the chooser instead. For base64 the name already ends in
        // .png, so fileType can stay empty.
        assertEquals("ok:", download("photo.png", site + "/photo.png", "", "", false, true));
        assertEquals("content://cn.qualania.wzp.fileprovider/files/photo.png", shared(started()).toString());
        assertEquals("ok:", download("drawn.png", "", base64, "", false, true));
        assertEquals("content://cn.qualania.wzp.fileprovider/files/drawn.png", shared(started()).toString());
    }

    /** The bytes of the album's image of this name and type. */
    private byte[] inAlbum(String name, String type) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // Looks the image up by display name and MIME type, then reads its bytes through the
        // resolver. If no row matches, moveToFirst fails the test.
        try (Cursor found = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{name, type}, null)) {
            assertTrue(found.moveToFirst());
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found.getLong(0)))) {
                return in.readAllBytes();
            }
        }
    }

    @Test
    public void badRequestsFail() throws Exception {
        // A request with only fileName gets the first message, and a .txt name gets the second.
        // Storage is not granted yet, so both checks come before the permission prompt.
        assertEquals("fail:参数错误1", page.call("downloadFile", "{fileName:'a.pdf'}"));
        assertEquals("fail:参数错误", download("a.txt", site + "/a.txt", "", "", false, false));
        // Without the permission, the call first prompts, and the reply comes only after the
        // answer. That is why send is used and the reply is read after the denial.
        send("a.pdf", site + "/a.pdf", "", "", false, false);
        page.answerPermissions(false);
        assertEquals("fail:权限未授权", page.lastReply());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A name with a ../ part and a 404 both fail with an empty message.
        assertEquals("fail:", download("../x.pdf", site + "/x.pdf", "", "", false, false));
        assertEquals("fail:", download("gone.pdf", site + "/missing", "", "", false, false));
    }
}
