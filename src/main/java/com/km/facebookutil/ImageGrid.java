/*
 * Shows a grid of photo thumbnails taken from the static photos list, which the caller fills
 * before starting this activity. A tap on a thumbnail shows a spinner and runs ImageDownloader on
 * that photo's full-size source URL. The downloader scales the bitmap to the screen height,
 * rotating landscape images a quarter turn, and stores it in PixelatorScreen.bmp. onPostExecute
 * then closes the spinner, and on success starts PixelatorScreen and finishes this grid; on
 * failure it shows a toast and the grid stays open.
 */
package com.km.facebookutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.ImageLoader;
import com.km.photos.pixelate.PixelatorScreen;
import com.km.photos.pixelate.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageGrid extends Activity {

	/**
	 * Must be set before this activity starts, because getCount and getView dereference it without
	 * a check.
	 */
	public static List<Photo> photos;
	
	private final static String TAG = "KM";
	private ProgressDialog mSpinner;
	public ImageLoader imageLoader;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.galleryview); 
        // Shared with ImageAdapter, which loads each thumbnail through it.
        imageLoader = new ImageLoader(getApplicationContext());
        GridView g = (GridView) findViewById(R.id.myGrid); 
        g.setAdapter(new ImageAdapter(this));
        g.setPadding(8, 8, 8, 8);
    } 

    public class ImageAdapter extends BaseAdapter { 
        private Context mContext; 

        public ImageAdapter(Context c) { 
            mContext = c; 
        } 

        /**
         * getCount: The grid size is the size of the static list at the time the adapter is asked.
         */
        @Override 
        public int getCount() {
            return photos.size();
        } 

        @Override 
        public Object getItem(int position) {
            // Returns the position itself, not the Photo; the click handler looks the photo up by
            // position instead.
            return position; 
        } 

        @Override 
        public long getItemId(int position) { 
            return position; 
        } 
        
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView iv ;
            // Recycled views are reused as they are; only new views get
            // setAdjustViewBounds(false).
            if(convertView==null) // if it's not recycled, initialize some attributes 
        	{ 
                iv = new ImageView(mContext);
                iv.setAdjustViewBounds(false);
            }
            else
            {
            	iv = (ImageView) convertView;
            }
            // The thumbnail is src_small when the reply had it, otherwise src.
            imageLoader.DisplayImage(photos.get(position).thumbnail, iv);
            // Copied into a final local so the click listener keeps this cell's position even
            // after the view is recycled.
            final int loc = position;
            iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSpinner = new ProgressDialog(ImageGrid.this);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage("Downloading  photo");
					mSpinner.show();
					ImageDownloader task = new ImageDownloader();
					// Downloads the full-size source, which is src_big or else src.
					task.execute(photos.get(loc).source);					
				}
			});
            return iv; 
        } 
    } 
    /**
     * doInBackground returns null on success and the exception text on failure; onPostExecute
     * treats any non-null result as failure.
     */
    private class ImageDownloader extends AsyncTask<String, Void, String> {
    	
        @Override
        protected String doInBackground(String... args) {
            try {
            	
              	URL url = new URL(args[0]);
              	InputStream in = (InputStream)url.getContent();
              	// A stream that cannot be decoded gives a null bitmap; the next getHeight call
              	// then throws, and the catch turns that into a failure result.
              	Bitmap temp = BitmapFactory.decodeStream(in);
              	in.close();
              	
              	//resize for the screen
              	Display display = getWindowManager().getDefaultDisplay(); 
		        int width = display.getWidth();
		        // Only the screen height is used in the scaling below.
		        int height = display.getHeight();
		        // Landscape image: scaled to screen height by useWidth, then rotated 90 degrees.
		        // For example, a 1000x500 image on a 480x800 screen gives useWidth 400, an 800x400
		        // bitmap, rotated to 400x800.
		        if(temp.getHeight() < temp.getWidth()){
		        	int useWidth = (int)(((double)temp.getHeight() * (1.0/temp.getWidth())) * height);
		        	Bitmap scaled = Bitmap.createScaledBitmap(temp,height,useWidth,true);
		        	temp.recycle();
		        	
		        	Matrix mat = new Matrix();
		        	mat.postRotate(90);
		        	
		        	// The 90-degree matrix swaps the dimensions, so a height-by-useWidth bitmap
		        	// comes out useWidth wide and height tall.
		        	PixelatorScreen.bmp = Bitmap.createBitmap(scaled, 0, 0, height,useWidth, mat, true);
		        	scaled.recycle();		        	
		        }
		        else{
		        	// Portrait or square image: the width scales in proportion to the screen
		        	// height. For example, 600x1200 on an 800-pixel-high screen gives useWidth 400
		        	// and a 400x800 bitmap.
		        	int useWidth = (int)(((double)temp.getWidth() * (1.0/temp.getHeight())) * height);
		        	PixelatorScreen.bmp = Bitmap.createScaledBitmap(temp,useWidth,height,true);
		        	temp.recycle();
		        }
              	
            	
            } catch (Exception e) {
                // On any failure the grid stays open and PixelatorScreen is not started.
                Log.d(TAG, "unable to download facebook Image",e);
                return e.toString();
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {  
        // onPostExecute already runs on the UI thread, so this Runnable runs straight away.
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mSpinner != null){
					mSpinner.dismiss();
				}
				// A non-null result is the exception text from doInBackground.
				if(result != null){
					Toast.makeText(ImageGrid.this, "Unable to download photo. Please try again.", Toast.LENGTH_LONG).show();
					return;
				}
				//go to pixelator activity
				startActivity(new Intent(ImageGrid.this,PixelatorScreen.class));
				// Finishing removes the grid from the back stack, so leaving PixelatorScreen skips
				// past it.
				finish();
			}
		});
        }
    }
}
