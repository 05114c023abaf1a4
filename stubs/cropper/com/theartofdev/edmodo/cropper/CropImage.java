// Stand-in for the crop library (com.theartofdev.edmodo.cropper), written from the app's calls
// only. It picks a picture through the system chooser and hands it back uncropped.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 3001;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 3002;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 3003;

    /** Extra of the crop activity's intent: the picture's uri. */
    static final String EXTRA_SOURCE_URI = "com.theartofdev.edmodo.cropper.SOURCE_URI";
    /** Extra of the crop activity's result: the resulting picture's uri. */
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";

    private CropImage() {
    }

    /**
     * Starts the system chooser for a picture; the answer comes back with
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select source"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * The uri of the picture chosen in the chooser.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data.getData();
    }

    /**
     * Whether reading the uri needs READ_EXTERNAL_STORAGE first: on a system with runtime
     * permissions, the permission is not granted and the uri cannot be read without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !canRead(context, uri);
    }

    private static boolean canRead(Context context, Uri uri) {
        try {
            context.getContentResolver().openInputStream(uri).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result that CropImageActivity handed back, or null when there is no result intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        return new ActivityResult(uri, null);
    }

    public static final class ActivityBuilder {
        private final Uri uri;
        private CropImageView.Guidelines guidelines;

        private ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        /**
         * Kept for the caller's chain only: the stand-in has no crop screen to draw them on.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * Starts CropImageActivity for the uri; its result comes back with
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE_URI, uri);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        /** The failure of the crop, null on success. */
        public Exception getError() {
            return error;
        }
    }
}
