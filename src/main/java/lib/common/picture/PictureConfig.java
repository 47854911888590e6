package lib.common.picture;

import java.io.Serializable;

/**
 * What PicturePick asks of PictureSelectActivity and PictureCropActivity: camera or album, crop
 * or not and to which size, how many pictures, and the folder (under external storage) for
 * pictures taken or cropped.
 */
public class PictureConfig implements Serializable {
    private final boolean isCamera;
    private final boolean isCrop;
    private int cropWidth;
    private int cropHeight;
    private String picDir;
    private int maxSelectNumber = 1;

    public PictureConfig(boolean isCamera, boolean isCrop) {
        this.isCamera = isCamera;
        this.isCrop = isCrop;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public void setSize4Crop(int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setPicDir(String picDir) {
        this.picDir = picDir;
    }

    public String getPicDir() {
        return picDir;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxSelectNumber = maxNumber;
    }

    public int getMaxSelectNumber() {
        return maxSelectNumber;
    }

    /** One picture at a time: a tap replaces the choice instead of adding to it. */
    public boolean isSingle() {
        return maxSelectNumber <= 1;
    }
}
