/*
 * Mutable holder for one menu page: a numeric id, a display name, the owning brand kept as a
 * string, and an image path. Its package-private fields can also be set directly by classes in
 * this package.
 */
package hk.com.obdevia.mobileapp.model;

/**
 * One page of a brand's food menu.
 */
public class FoodMenuModel {

    int id;
    String name;
    String brandIdName;
    String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandIdName() {
        return brandIdName;
    }

    public void setBrandIdName(String brandIdName) {
        this.brandIdName = brandIdName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
