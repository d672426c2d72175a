/*
 * Supplies shop rows to a list view with name, brand name, address and distance, using the English
 * or the other-language text chosen once at construction. Each row's map button carries its
 * ShopModel in its view tag. The adapter itself handles that button's click by opening directions
 * to the shop's coordinates. reloadShopList swaps in a new list and asks the list view to redraw.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.model.ShopModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

public class ShopAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Activity mActivity;
    private List<ShopModel> mShopModelList;
    private boolean isEN;

    private class ViewHolder {
        TextView shopName;
        TextView shopAddress;
        TextView shopDistance;
        View openGoogleMap;
    }

    public ShopAdapter(Activity activity, List<ShopModel> shopList) {
        mActivity = activity;
        this.mShopModelList = shopList;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isEN = ObdeViaUtils.isEnglish(mActivity) ? true : false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which also lets reloadShopList accept null.
        return mShopModelList == null ? 0 : mShopModelList.size();
    }

    @Override
    public ShopModel getItem(int position) {
        return mShopModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the shop ID, not from the position.
        return mShopModelList.get(position).getShopID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_shop, parent, false);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.shop_address);
            holder.shopDistance = (TextView) convertView.findViewById(R.id.shop_distance);
            holder.openGoogleMap = convertView.findViewById(R.id.open_google_map_button);
            // The listener is attached once per inflated row; the shop it acts on comes from the
            // tag refreshed at each bind, not from the position.
            holder.openGoogleMap.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopModel shopItem = mShopModelList.get(position);
        String shopBrandName = ObdeViaUtils.getShareBrandNameByBrandId(mActivity, shopItem.getShopID());
        if (isEN) {
            holder.shopName.setText(shopItem.getShopNameEN() + " - " + shopBrandName);
            holder.shopAddress.setText(shopItem.getShopAddressEN());
        } else {
            holder.shopName.setText(shopItem.getShopNameTC() + " - " + shopBrandName);
            holder.shopAddress.setText(shopItem.getShopAddressTC());
        }
        // A missing distance shows "- KM"; otherwise two decimals are kept, so for example 1.234
        // is shown as "1.23 KM".
        if (shopItem.getShopDistance() != null) {
            holder.shopDistance.setText(String.format("%1$.2f KM", shopItem.getShopDistance()));
        } else {
            holder.shopDistance.setText("- KM");
        }
        // The tag must be reset on every bind so that a recycled row's button points at the
        // current shop rather than an earlier one.
        holder.openGoogleMap.setTag(shopItem);
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it; notifyDataSetChanged makes the list view
     * call getCount and getView again.
     */
    public void reloadShopList(List<ShopModel> shopList) {
        this.mShopModelList = shopList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_google_map_button) {
            // Clicks on a button without a ShopModel tag are ignored.
            if (v.getTag() instanceof ShopModel) {
                ShopModel shopItem = (ShopModel) v.getTag();
                // The destination is "latitude,longitude" appended as text, for example 22.3 and
                // 114.2 give destination=22.3,114.2.
                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + shopItem.getLatitude() + "," + shopItem.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricting the intent to the Maps app package makes startActivity throw when
                // that app is missing, which triggers the retry below.
                mapIntent.setPackage("com.google.android.apps.maps");
                try {
                    mActivity.startActivity(mapIntent);
                } catch (Exception e) {
                    // Google Maps app not available, open the link with any handler
                    Intent retryMapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The retry names no package, so any app that handles the URL, such as a
                    // browser, can open it.
                    mActivity.startActivity(retryMapIntent);
                }
            }
        }
    }
}
