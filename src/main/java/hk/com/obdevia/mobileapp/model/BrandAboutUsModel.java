/*
 * Mutable holder that pairs EN and TC description text with a list of banner image strings. Values
 * go in through setters and come out through getters, with no validation.
 */
package hk.com.obdevia.mobileapp.model;

import java.util.List;

public class BrandAboutUsModel {

    String descriptionEN;
    String descriptionTC;
    List<String> brandBannerImageList;

    public String getDescriptionEN() {
        return descriptionEN;
    }

    public void setDescriptionEN(String descriptionEN) {
        this.descriptionEN = descriptionEN;
    }

    public String getDescriptionTC() {
        return descriptionTC;
    }

    public void setDescriptionTC(String descriptionTC) {
        this.descriptionTC = descriptionTC;
    }

    public List<String> getBrandBannerImageList() {
        return brandBannerImageList;
    }

    /**
     * The list reference is stored as given and returned as is, so a caller who changes that list
     * later also changes what this model returns.
     */
    public void setBrandBannerImageList(List<String> brandBannerImageList) {
        this.brandBannerImageList = brandBannerImageList;
    }
}
