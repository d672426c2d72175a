/*
 * One drawer row, fixed at construction. There are no setters, so only classes in this package can
 * reassign the fields. Title and icon are plain ints supplied by the caller, and the enum value
 * tells the rows apart.
 */
package hk.com.obdevia.mobileapp.model;

/**
 * One row of the drawer menu: which screen it opens, its title and its icon.
 */
public class MenuModel {

    public enum MenuItem {
        HOME, ABOUT_US, NEWS, SETTING, OUR_BRANDS, ONLINE_CAKE_ORDERING, CONTACT_US, SHOP_LIST
    }

    MenuItem menuItem;
    int title;
    int icon;

    public MenuModel(MenuItem menuItem, int title, int icon) {
        this.menuItem = menuItem;
        this.title = title;
        this.icon = icon;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
