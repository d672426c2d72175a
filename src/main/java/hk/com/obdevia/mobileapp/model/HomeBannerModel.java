/*
 * Holds a single banner image path string, set and read without any checks.
 */
package hk.com.obdevia.mobileapp.model;

public class HomeBannerModel {

    String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
