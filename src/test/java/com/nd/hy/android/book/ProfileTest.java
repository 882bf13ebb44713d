/*
 * Exercises the Mine tab's profile photo flow end to end. A tap on the avatar opens the capture
 * dialog, and a button there starts a camera or album request. The delivered result makes the app
 * start a crop request, and the crop result is uploaded. capture and answer feed results back
 * through the activity's shadow and return the next request the app starts, so each step can be
 * asserted in turn. signInToMine registers MediaStoreProvider before the app starts and sets main
 * and header, which every helper shares.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.util.AlphaBlend;
import com.nd.hy.android.book.util.Blur;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.mine.MineFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: the profile header of the Mine tab and a new photo from the camera or the album, cropped
 * and uploaded.
 */
public class ProfileTest extends MineTestCase {

    private MainActivity main;
    private View header;

    /**
     * The signed-in user's record as cached by the app; the tests read its photo to see whether an
     * upload has taken effect.
     */
    private User cachedUser() {
        return User.loadFromCache(String.valueOf(USER_ID), false);
    }

    private SimpleDraweeView avatar() {
        return (SimpleDraweeView) header.findViewById(R.id.iv_user_photo);
    }

    /**
     * The device's media store as far as the camera request needs it: Android hands a file the
     * camera should write to an app of this age's target to the media scanner first.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Argument of the last call, the file path handed over for scanning; the camera test
         * compares it with the crop request's data path.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // Answers every call with the content URI of image 1 under EXTERNAL_CONTENT_URI,
            // stored under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created; the remaining operations answer null or
            // 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the avatar and then one of the capture dialog's buttons; returns the picker started. */
    private IntentForResult capture(int buttonId) {
        // Drains requests already recorded, so the value returned at the end belongs to this
        // capture alone.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // requests seen before this one
        }
        // Keeps this tap from falling within half a second of the previous one, which the app
        // would treat as a double tap.
        waitPastDoubleTap();
        avatar().performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The system's answer to a request the app started. */
    private IntentForResult answer(IntentForResult request, int result, Intent data) {
        ShadowActivity activity = shadowOf(main);
        activity.receiveResult(request.intent, result, data);
        idle();
        // The app's reaction to the result: the next request it started, or null if it started
        // none.
        return activity.getNextStartedActivityForResult();
    }

    private Intent cropped() {
        // 200 by 200 to match the outputX the crop request asks for; the bitmap travels in the
        // data extra as a crop result does.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return new Intent().putExtra("data", bitmap);
    }

    private void signInToMine() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        main = signIn(ACCOUNT, PASSWORD);
        MineFragment mine = mine(main);
        header = mine.getView();
    }

    @Test
    public void newPhotoFromCameraIsCroppedUploadedAndShown() throws Exception {
        signInToMine();
        assertEquals("王小明", text(header, R.id.tv_user_name));
        String oldPhoto = cachedUser().getPhoto();

        IntentForResult camera = capture(R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no data because the photo is in the file the app prepared, which
        // is why the crop must point at that file.
        IntentForResult crop = answer(camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(MediaStoreProvider.scanned, crop.intent.getData().getPath());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));

        // Null because the crop result leads to an upload, not to another activity.
        assertNull(answer(crop, Activity.RESULT_OK, cropped()));
        assertEquals(app().getString(R.string.photo_uploading), toast());
        // The upload runs in the background; the cached user's photo changing is the sign that it
        // finished.
        waitFor("the new photo", () -> !oldPhoto.equals(cachedUser().getPhoto()));
        String newPhoto = cachedUser().getPhoto();
        assertEquals("王小明", cachedUser().getUserName());
        // shown as uploaded, over a backdrop of it blurred and lightened
        Bitmap photo = picture(newPhoto);
        // Expected backdrop pixel at the centre of the 200 by 200 photo: blurred with radius 10,
        // then overlaid with opaque white at 0.3.
        int backdrop = AlphaBlend.overlay(Blur.fastblur(photo, 10), 0xFFFFFFFF, 0.3f).getPixel(100, 100);
        View bg = header.findViewById(R.id.iv_user_photo_bg);
        waitFor("the photo shown", () -> middle(avatar()) == photo.getPixel(100, 100) && middle(bg) == backdrop);
    }

    @Test
    public void albumPickCancelledEmptyAndFailedUploads() throws Exception {
        signInToMine();
        // A cancelled pick starts no crop.
        assertNull(answer(capture(R.id.btn_from_album), Activity.RESULT_CANCELED, null));

        IntentForResult album = capture(R.id.btn_from_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        IntentForResult crop = answer(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI itself goes to the crop, with no scanned file in between as on the camera
        // path.
        assertEquals(picked, crop.intent.getData());
        // A crop with no picture uploads nothing.
        assertNull(answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", (Bitmap) null)));
        assertEquals(app().getString(R.string.photo_no_null), toast());

        // With the server out of reach the upload fails with the connection message.
        String photo = cachedUser().getPhoto();
        // Kept to show below that a failed upload leaves the avatar's controller, and so its
        // picture, untouched.
        DraweeController shown = avatar().getController();
        StandInServer.stop();
        crop = answer(capture(R.id.btn_from_album), Activity.RESULT_OK, new Intent().setData(picked));
        answer(crop, Activity.RESULT_OK, cropped());
        String uploading = app().getString(R.string.photo_uploading);
        // The uploading toast comes first; waiting until it is replaced catches the failure
        // message.
        waitFor("the failure", () -> !uploading.equals(toast()));
        assertEquals(RequestCallback.ErrorTypeEnum.CONNECTION.getMessage(), toast());
        assertEquals(photo, cachedUser().getPhoto());
        assertSame(shown, avatar().getController());
    }
}
