/*
 * Stand-in for esafirm image-picker (com.esafirm.imagepicker, not served by any registry): start() opens Android's own
 * image picker (ACTION_GET_CONTENT of images) for a result in the activity; getImages reads that result, copying the
 * picked image into the app's cache so that it has a file path. The library's own gallery screen, its camera button
 * (showCamera), theme and log switch are not rebuilt: those calls change nothing.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.app.AppGlobals;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker enableLog(boolean log) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked image, or null when the result holds none or it cannot be read. */
    public static List<Image> getImages(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return null;
        List<Image> images = new ArrayList<>();
        if ("file".equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
            return images;
        }
        Context appContext = AppGlobals.getInitialApplication();
        File file = new File(appContext.getCacheDir(), "picked-" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        images.add(new Image(file.getPath()));
        return images;
    }
}
