/*
 * Supplies the side drawer's fixed list of MenuModel rows to a list widget; the list is built once
 * in the constructor from string and drawable resource ids. getView inflates cell_item_menu and
 * keeps the icon and title views in a ViewHolder stored in the row's tag. It then sets the icon
 * resource and title text for the row's model. getItem hands callers the MenuModel at a position.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the eight rows of the side drawer menu, each an icon and a title.
 */
public class MenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Filled only in the constructor and never changed afterwards, so getCount always returns 8.
     */
    private List<MenuModel> mMenuModelList;

    private class ViewHolder {
        ImageView icon;
        TextView title;
    }

    public MenuAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The rows are fixed and shown in this order.
        mMenuModelList = new ArrayList<MenuModel>();
        // Each entry pairs a MenuItem value with a title string id and an icon drawable id.
        // Position 0 is HOME and position 7 is SHOP_LIST.
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.HOME, R.string.ui_lbl_home, R.drawable.menu_icon_home));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.ABOUT_US, R.string.about_us, R.drawable.menu_icon_about_us));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.NEWS, R.string.news, R.drawable.menu_icon_news));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.SETTING, R.string.settings, R.drawable.menu_icon_setting));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.OUR_BRANDS, R.string.our_brands, R.drawable.menu_icon_our_brands));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.ONLINE_CAKE_ORDERING, R.string.ui_lbl_online_cake_ordering, R.drawable.menu_icon_online_cake_ordering));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.CONTACT_US, R.string.contact_us, R.drawable.menu_icon_contact_us));
        mMenuModelList.add(new MenuModel(MenuModel.MenuItem.SHOP_LIST, R.string.shop_list, R.drawable.menu_icon_shop_list));
    }

    @Override
    public int getCount() {
        return mMenuModelList.size();
    }

    @Override
    public MenuModel getItem(int position) {
        return mMenuModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions stay valid as ids because the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_menu, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.title = (TextView) convertView.findViewById(R.id.menu_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuModel menuItem = mMenuModelList.get(position);
        // Icon and title are reset on every call, because a recycled row still holds the previous
        // row's values.
        holder.icon.setImageResource(menuItem.getIcon());
        holder.title.setText(menuItem.getTitle());
        return convertView;
    }
}
