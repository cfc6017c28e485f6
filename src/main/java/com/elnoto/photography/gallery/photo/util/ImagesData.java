/*
 * Holds one media item's path, title, type, orientation, date and folder, plus the grid spans and
 * position that setData sets. The spans come back through the AsymmetricItem getters so the grid
 * can size each cell. The whole record travels as a Parcel: writeToParcel writes nine fields, and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.elnoto.photography.gallery.photo.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

/**
 * One photo or video (type 1 photo, 2 video). Gson stores lists of it; two items are the same
 * when their paths are, so a path-only probe finds an item in a list.
 */
public class ImagesData implements AsymmetricItem {

    private String path;
    private String title;
    private int type;
    private int orientation;
    private String date;
    private String folderName;
    /**
     * Both spans start at 1, one cell, until setData changes them.
     */
    private int columnSpan = 1;
    private int rowSpan = 1;
    /**
     * position has no getter in this class; it is kept only through setData and the Parcel.
     */
    private int position;

    public ImagesData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, dropping or moving a field in one
     * method and not the other shifts every later read.
     */
    protected ImagesData(Parcel in) {
        path = in.readString();
        title = in.readString();
        type = in.readInt();
        orientation = in.readInt();
        date = in.readString();
        folderName = in.readString();
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
    }

    /**
     * One call sets all three layout fields, e.g. setData(2, 2, 5) gives a cell two columns wide
     * and two rows tall at position 5.
     */
    public void setData(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImagesData)) return false;
        // Only path is compared, so two items with one path but different titles, dates or spans
        // are equal, and two items with null paths are equal too.
        String other = ((ImagesData) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so items equal by path get one hash; a null
        // path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads; keep the two lists in step.
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(orientation);
        dest.writeString(date);
        dest.writeString(folderName);
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }

    /**
     * Rebuilds items through the Parcel constructor; newArray gives an array of the given size
     * holding nulls.
     */
    public static final Creator<ImagesData> CREATOR = new Creator<ImagesData>() {
        @Override
        public ImagesData createFromParcel(Parcel in) {
            return new ImagesData(in);
        }

        @Override
        public ImagesData[] newArray(int size) {
            return new ImagesData[size];
        }
    };
}
