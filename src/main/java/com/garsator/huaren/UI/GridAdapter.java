/*
 * Feeds a grid of categories from a list of maps. In each map, catid picks one of a fixed set of
 * icons and catname becomes the cell's label. The adapter keeps the list it is given, so its
 * count, items and cells follow later changes to that list once the grid is refreshed. An item's
 * id is simply its position.
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsator.huaren.R;

import java.util.HashMap;
import java.util.List;

class GridAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy. Every map must contain catid and catname,
     * because both are read through toString and a missing key would throw.
     */
    private List<HashMap<String, Object>> Date = null;
    private Context context;
    private LayoutInflater mInflater;

    public GridAdapter(Context c, List<HashMap<String, Object>> listdat) {
        this.context = c;
        Date = listdat;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Date.size();
    }

    @Override
    public Object getItem(int position) {
        return Date.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled through the holder in the tag. An icon is set only for known ids; an
        // unknown id clears the icon of the recycled view it reuses.
        GridHolder gridHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.categorygriditem, null);
            gridHolder = new GridHolder();
            gridHolder.itemicon = (ImageView) convertView.findViewById(R.id.itemicon);
            gridHolder.itemtext = (TextView) convertView.findViewById(R.id.itemtext);
            convertView.setTag(gridHolder);
        } else
            gridHolder = (GridHolder) convertView.getTag();

        // The id is compared as a string, so a numeric catid of 154 and the text "154" both choose
        // the trading icon.
        String strid = Date.get(position).get("catid").toString();
        if (strid.equals("154")) {// 物品交易   Trading
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_wupinjiaoyi);
        } else if (strid.equals("252")) {//    二手车      car
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_car);
        } else if (strid.equals("155")) {// 房屋信息      House
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_house);
        } else if (strid.equals("156")) {// 全职招聘      Full-time recruitment
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_quanzhi);
        } else if (strid.equals("157")) {// 兼职招聘      Part-time jobs
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_jianzhi);
        } else if (strid.equals("261")) {// 二手维塔      Second-hand Vita
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_vita);
        } else if (strid.equals("158")) {// 交友活动      Social activities
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_friend);
        } else if (strid.equals("223")) {// 宠物乐园      Pet Park
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_pet);
        } else if (strid.equals("229")) {// 服务信息      Services
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_service);
        } else if (strid.equals("159")) {// 教育培训      Education and training
            gridHolder.itemicon.setBackgroundResource(R.drawable.icon_category_education);
        } else {
            gridHolder.itemicon.setBackgroundResource(0);
        }

        if (Date != null)
            gridHolder.itemtext.setText(Date.get(position).get("catname").toString());
        return convertView;
    }

    /**
     * Holds a cell's two child views so findViewById runs only once per inflated cell.
     */
    private class GridHolder {
        ImageView itemicon;
        TextView itemtext;
    }
}
