/*
 * Plain holder for the about-us page's image path and text. Both fields start null and are filled
 * only through the setters by the code that reads the content.
 */
package hk.com.obdevia.mobileapp.model;

/**
 * Image and text of the about-us page, from the newest it_other_content row.
 */
public class AboutUsModel {

    String imagePath;
    String aboutUsContent;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAboutUsContent() {
        return aboutUsContent;
    }

    public void setAboutUsContent(String aboutUsContent) {
        this.aboutUsContent = aboutUsContent;
    }
}
