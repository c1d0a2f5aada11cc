package com.valtavio.pdf.model;

/**
 * A local file in the lists; id "-1" marks the "add" tile of the merge page.
 */
public class CLocalFile {
    public String id;
    public String name;
    public String path;
    public long size;
    /** Last modified, epoch milliseconds. */
    public long ctime;
}
