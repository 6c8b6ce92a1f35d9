/*
 * Shows category maps as a text-only grid: each cell's label is the map's catname, and its image
 * view is hidden. Cells are recycled through a holder kept in the view tag, and the label colour
 * is set to black once, when a cell is inflated.
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsator.huaren.R;

import java.util.HashMap;
import java.util.List;

class GridData1Adapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference; every map must contain catname.
     */
    private List<HashMap<String, Object>> Date = null;
    private Context context;
    private LayoutInflater mInflater;

    public GridData1Adapter(Context c, List<HashMap<String, Object>> listdat) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder gridHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);
            gridHolder = new GridHolder();
            gridHolder.ivCategoryImage = (ImageView) convertView.findViewById(R.id.ivCategoryImage);
            gridHolder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            gridHolder.tvCategoryName.setTextColor(Color.BLACK);
            convertView.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) convertView.getTag();
        }
        // Hidden on every bind, not only at inflation, so a recycled cell never shows an image.
        gridHolder.ivCategoryImage.setVisibility(View.GONE);
        if (Date != null) {
            String text = Date.get(position).get("catname").toString();
            gridHolder.tvCategoryName.setText(text);
        }
        return convertView;
    }

    private class GridHolder {
        ImageView ivCategoryImage;
        TextView tvCategoryName;
    }
}
