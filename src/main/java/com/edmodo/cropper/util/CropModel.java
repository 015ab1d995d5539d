/*
 * Serializable bean holding two int values and a boolean flag through plain getters and setters;
 * nothing is validated, so zero or negative ratios are stored exactly as given.
 */
package com.edmodo.cropper.util;

import java.io.Serializable;

public class CropModel implements Serializable{
    private int mAspectRatioX;

    private int mAspectRatioY;
    private boolean aspectRatio;

    public int getmAspectRatioX() {
        return mAspectRatioX;
    }

    public void setmAspectRatioX(int mAspectRatioX) {
        this.mAspectRatioX = mAspectRatioX;
    }

    public int getmAspectRatioY() {
        return mAspectRatioY;
    }

    public void setmAspectRatioY(int mAspectRatioY) {
        this.mAspectRatioY = mAspectRatioY;
    }

    public boolean isAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(boolean aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
