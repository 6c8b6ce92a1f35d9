/*
 * Shows a full-screen, swipeable gallery of images. The image paths come as a string list under
 * "imagePath" in the launching intent's extras. The title shows the one-based position over the
 * total and updates on each selection. ImageAdapter builds one ImageView per position. It serves a
 * bitmap from its own position-keyed map when present; otherwise it asks AsyncImageLoader for it
 * and shows a placeholder until the callback stores the bitmap and refreshes the gallery. A second
 * adapter, dialog1Adapter, binds a string array to inflated rows whose checkbox is hidden.
 */
package com.garsator.huaren.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**

 * 图片查看 
 */
public class ImageViewActivity extends Activity{

    private static final String TAG = "ImageViewActivity";
    private GuideGallery gallery;
    private RelativeLayout left_actionim;
	private LinearLayout right_action_parentim;
	private TextView tvTitleim;
    private List<String>  imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
	 // Raises the scheduling priority of the calling thread; in android.os.Process a more negative
	 // value means a higher priority.
	 android.os.Process.setThreadPriority(-15);
     setContentView(R.layout.image_big_view);
     imagePath = new ArrayList<String>();
     Intent intent =getIntent();
     if(null != intent){
          Bundle bundle = intent.getExtras();
          // Replaces the empty list made above; getCount, getView and the selection listener all
          // read this list, so the gallery shows exactly the paths passed in.
          imagePath = bundle.getStringArrayList("imagePath");
     } else {
          Log.e(TAG, "intent is null");
          // Returning here leaves the layout without a title, a back listener or a gallery
          // adapter.
          return;
     }
	 left_actionim = (RelativeLayout) findViewById(R.id.left_action);
	 right_action_parentim = (LinearLayout) findViewById(R.id.right_action_parent);
	 tvTitleim = (TextView) findViewById(R.id.tvTitle);
	 right_action_parentim.setVisibility(View.GONE);
	 // Initial title text only; onItemSelected overwrites it with the real position and count once
	 // the gallery selects an item.
	 tvTitleim.setText("1/"+"5");
	 left_actionim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the VM to collect garbage, as a hint, before the activity closes.
				System.gc();
				ImageViewActivity.this.finish();

			}
	   });
     //获得当前窗口
     gallery = (GuideGallery) findViewById(R.id.gallery1);
     //让窗口的内容居中
     gallery.setGravity(Gravity.CENTER);
     //设置gallery对应的适配器。
     gallery.setAdapter(new ImageAdapter(this));
     //第1步，给Gallery设置一个监听。
     gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
          public void onItemSelected(AdapterView<?> arg0,
               View arg1, int i, long arg3) {  
                  //显示当前图片的序号和总数
               int pathlen = imagePath.size();
			   // The position is zero-based, so with three paths the first image shows "1/3".
			   tvTitleim.setText((i+1)+"/"+pathlen);
          }
          public void onNothingSelected(AdapterView<?> arg0) {  
          }  
     });
    }
	public class ImageAdapter extends BaseAdapter
    {
    
    /**
     * Bitmaps keyed by gallery position, filled only by the loader callback below; they stay for
     * the life of the adapter.
     */
    final HashMap<Integer, Bitmap> cachedBitmap =  new HashMap<Integer, Bitmap>();;
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

             //声明一个上下文
        private Context mContext;    
   
        public ImageAdapter(Context c) 
        {
            mContext = c;
        }

	     /**
	      * 重写此方法可以 指定 gallery中能显示多少张图片！！
	      */
        public int getCount() 
        {
            return imagePath.size();
        }
   
        public Object getItem(int position) 
        {
        
         // Returns the position itself rather than the path, just as getItemId does.
         return position;
        }
    
        public long getItemId(int position) 
        {
            return position;
        }
    
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
            // Builds a new ImageView on every call instead of reusing convertView.
            ImageView imageview = new ImageView(mContext);
			String path = imagePath.get(position);
			// A hit in the position cache skips the loader entirely.
			Bitmap bitmap = cachedBitmap.get(position);
			if(bitmap != null)
				imageview.setImageBitmap(bitmap);
			else{    
				// A non-null return is treated as an image that is ready now; null means pending,
				// and the callback delivers the bitmap later.
				Bitmap cachedImage = asyncImageLoader.loadDrawable(path, imageview,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							if(imageView!=null && imageDrawable!=null){
								imageView.setImageBitmap(imageDrawable);
								// Storing under the position and then calling notifyDataSetChanged
								// makes the gallery call getView again, which now hits the cache.
								cachedBitmap.put(position,imageDrawable);
								notifyDataSetChanged();
							}								 	
						}
				});
			
			if (cachedImage == null) {  
				// The placeholder is decoded from resources again each time a view is built
				// without an image.
				Bitmap bit2 = BitmapFactory.decodeResource(getResources(),R.drawable.loading_210_black);
				imageview.setImageBitmap(bit2);

			}else{
				imageview.setImageBitmap(cachedImage);
			}
			}
			// CENTER_INSIDE scales an image down to fit without cropping and never enlarges it.
			imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageview.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
   
           return imageview;
        }
     }

		/**
		 * Shows each string of the given array as one row's text, with the row index as its id.
		 */
		class dialog1Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String[] Date = null;
		private Context context;

		private class GridHolder {
			TextView tv;
			CheckBox checkitem;
		}
		public dialog1Adapter(Context c,String[] data) {
		  context = c;
		  Date = data;
		  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
		  return Date.length;
		}

		public Object getItem(int index) {
		  return Date[index];
		}

		public long getItemId(int index) {
		  return index;
		}

		public View getView(int index, View convertView, ViewGroup parent) {
		  GridHolder holder;
		  String date = null;
		  // Inflates only when there is no recycled row; the holder kept in the tag saves repeated
		  // findViewById calls on reuse.
		  if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_customdialog, null);
			holder = new GridHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.checkitem = (CheckBox) convertView.findViewById(R.id.checkitem);
			holder.checkitem.setVisibility(View.GONE);
			convertView.setTag(holder);
		  } else {
			holder = (GridHolder) convertView.getTag();
		  }
		  // With a null array the row keeps whatever text it had.
		  if(Date != null){
				date = Date[index];
				holder.tv.setText(date);
		  }
		  return convertView;
		}
	  } 
}
