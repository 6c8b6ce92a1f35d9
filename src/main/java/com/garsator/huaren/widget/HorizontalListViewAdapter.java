/*
 * Adapter that shows one image per path in a horizontal list, loading each image through
 * AsyncImageLoader and keeping loaded bitmaps in cachedBitmap keyed by position. getView uses the
 * cached bitmap when one exists. Otherwise it shows the loader's returned bitmap or a placeholder,
 * and the loader callback stores the bitmap and calls notifyDataSetChanged so the next getView
 * finds it in the cache.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsator.huaren.R;
import com.garsator.huaren.UI.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<String> img_path = null;
		private  LayoutInflater mInflater;
		 private AsyncImageLoader asyncImageLoader;
		 public HashMap<Integer,Bitmap> cachedBitmap;		
	     /**
	      * Reassigned on every getView call to the holder of the row being bound.
	      */
	     private ViewHolder vh = new ViewHolder();
		 public HorizontalListViewAdapter(Context con,List<String> path){

				 mContext = con;
				 mInflater = LayoutInflater.from(con);
				 img_path= path;
				 cachedBitmap = new HashMap<Integer, Bitmap>();
				 asyncImageLoader = new AsyncImageLoader();
		 }

		@Override
		public int getCount() {
			return img_path.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the path.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.post_image, null);

                vh = new ViewHolder();
                vh.result_image =(ImageView) convertView.findViewById(R.id.result_image);
                vh.loading_status = (LinearLayout) convertView.findViewById(R.id.loading_status);
                convertView.setTag(vh);
            } else {
            	 vh = (ViewHolder) convertView.getTag();
            }
       
            final Bitmap d =  cachedBitmap.get(position);
            
			if (d != null) {
				vh.result_image.setImageBitmap(d);
			 }else{
					Bitmap cachedImage = asyncImageLoader.loadDrawable(img_path.get(position),vh.result_image ,new AsyncImageLoader.ImageCallback() { 
					public void imageLoaded(Bitmap  imageDrawable, ImageView imageView,String imageUrl) {
						if (imageView != null && imageDrawable!= null) {
							 imageView.setImageBitmap(imageDrawable);
							 // The bitmap is cached by position before notifyDataSetChanged, so
							 // the redraw takes the cache branch instead of starting another load
							 // for this position.
							 cachedBitmap.put(position, imageDrawable);
							 notifyDataSetChanged();
						}
						
					}
				 
					});		
					// A returned bitmap is shown directly, and a null return falls back to the
					// placeholder until the callback sets a loaded bitmap.
					if (cachedImage == null) {
						// The placeholder is decoded from resources again on each such call.
						Bitmap image =BitmapFactory.decodeResource(mContext.getResources(),R.drawable.loading_210_black);
						vh.result_image.setImageBitmap(image);		
					 }else{
						 vh.result_image.setImageBitmap(cachedImage);
					 }
			}
			return convertView;
		}

		private static class ViewHolder {
			private ImageView result_image;
			private LinearLayout loading_status;
		}

	 
	 
}
