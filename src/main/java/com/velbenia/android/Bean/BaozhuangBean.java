package com.velbenia.android.Bean;

/**
 * One sub-order in the packing list dialog: its picture, product name and packing list.
 */
public class BaozhuangBean {
    private String imageSrc;
    private String name;
    private String productList;

    public String getImageSrc() { return imageSrc; }
    public void setImageSrc(String imageSrc) { this.imageSrc = imageSrc; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProductList() { return productList; }
    public void setProductList(String productList) { this.productList = productList; }
}
