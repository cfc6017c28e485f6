package com.elnoto.photography.gallery.photo.util;

import java.util.ArrayList;

/**
 * One folder (bucket) and its items. The adapters draw a folder row for ads type 1 and an ad row
 * for 2; nothing sets 2, so every bucket is a folder.
 */
public class BucketImagesVideosData {

    private String bucketName;
    private ArrayList<ImagesData> imagesData = new ArrayList<>();
    private int isAdsType = 1;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public ArrayList<ImagesData> getImagesData() {
        return imagesData;
    }

    public void setImagesData(ArrayList<ImagesData> imagesData) {
        this.imagesData = imagesData;
    }

    public int getIsAdsType() {
        return isAdsType;
    }
}
