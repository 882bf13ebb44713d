package com.nd.hy.android.book.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 拍照、相册选图、裁剪头像
 */
public class PhotoUtil {

    public static final int REQUEST_TAKE_PHOTO = 4081;
    public static final int REQUEST_PICK_ALBUM = 4082;
    public static final int REQUEST_CROP = 4083;

    private static final PhotoUtil INSTANCE = new PhotoUtil();

    private PhotoUtil() {
    }

    public static PhotoUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A new file name for a picture taken by the camera, in the app's pictures folder.
     */
    public String getFilePath() {
        File dir = AppContextUtil.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = AppContextUtil.getContext().getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * The camera writes the picture to path; the result comes back as REQUEST_TAKE_PHOTO.
     */
    public void takePhoto(Fragment fragment, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * The chosen picture's uri comes back as the data of REQUEST_PICK_ALBUM.
     */
    public void pickAlbum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK_ALBUM);
    }

    /**
     * Crops the picture to width x height; the bitmap comes back in the "data" extra of
     * REQUEST_CROP.
     */
    public void cropImageUri(Fragment fragment, Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The bitmap as JPEG, Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
