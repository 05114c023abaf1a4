// Stand-in for the crop library (com.theartofdev.edmodo.cropper), written from the app's calls
// only. The app uses this class only for its Guidelines values; there is no crop view.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
