package com.velbenia.android.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product that can be insured, for the insurance screen: picture, name and what the insurance
 * covers.
 */
public class InsuranceBean implements Serializable {
    private String imageSrc;
    private String productName;
    private List<String> insuranceRange;

    public String getImageSrc() { return imageSrc; }
    public void setImageSrc(String imageSrc) { this.imageSrc = imageSrc; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public List<String> getInsuranceRange() { return insuranceRange; }
    public void setInsuranceRange(List<String> insuranceRange) { this.insuranceRange = insuranceRange; }
}
