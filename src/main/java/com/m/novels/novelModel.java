/*
 * Serializable value object for one page of the reader list, with every field except the loaded
 * flag kept as a string. readNovel creates it from server JSON with the flag false, and
 * localDatabase creates it from cached rows with the flag true. No setters exist, so a model never
 * changes after construction.
 */
package com.m.novels;

import java.io.Serializable;

public class novelModel implements Serializable {
    private String srNo, Id, name, imagePath, totalPageCount;
    private boolean isAlreadyLoad=false;

    public novelModel(String srNo, String id, String name, String imagePath, String totalPageCount, boolean isAlreadyLoad) {
        this.srNo = srNo;
        Id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.totalPageCount = totalPageCount;
        this.isAlreadyLoad = isAlreadyLoad;
    }

    public String getSrNo() {
        return srNo;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTotalPageCount() {
        return totalPageCount;
    }

    public boolean isAlreadyLoad() {
        return isAlreadyLoad;
    }
}
