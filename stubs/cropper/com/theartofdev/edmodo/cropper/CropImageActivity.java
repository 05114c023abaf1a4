// Stand-in for the crop library (com.theartofdev.edmodo.cropper), written from the app's calls
// only. There is no cropping screen: the picture's uri is handed back as the result unchanged.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        setResult(RESULT_OK, result);
        finish();
    }
}
