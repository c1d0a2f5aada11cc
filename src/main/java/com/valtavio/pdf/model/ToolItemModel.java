package com.valtavio.pdf.model;

/**
 * One tile of a tool grid: its title and mipmap icon.
 */
public class ToolItemModel {
    public String title;
    public int rimg;
}
