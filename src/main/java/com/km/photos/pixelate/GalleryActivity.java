/*
 * Lists the PNG images saved in the app's image folder on external storage as a grid of
 * down-sampled thumbnails, each captioned with a date. onCreate runs getData before it sets up the
 * grid. When no images load, the grid is hidden and the warning text stays visible. Tapping a
 * thumbnail opens ImageDisplayScreen with the image's absolute path in the imgPath extra. The
 * AdView follows the activity's pause, resume and destroy calls.
 */
package com.km.photos.pixelate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 *
 * Main class for listing the gallery Images taken by this app itself
 */
public class GalleryActivity extends Activity {

	private final static String TAG = "KM";
	
	private GridView gridView;
    private GridViewAdapter customGridAdapter;
    /**
     * Replaced by getData; the click handler reads the same list, so positions match the adapter.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set Content View
		setContentView(R.layout.layoutgrid);

		adView = (AdView)this.findViewById(R.id.adView);
		// Enable ads
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Must run before the size check below, which decides between showing the grid and the
		// warning.
		getData();
		
		gridView = (GridView) findViewById(R.id.gridView);
		
		TextView warn = (TextView) findViewById(R.id.textWarn);
		
		//set list of images to display
        if(imageItems.size() > 0){
        	// With at least one image the warning is hidden and the adapter is attached; otherwise
        	// only the grid is hidden.
        	warn.setVisibility(View.GONE);
        	customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
        	gridView.setAdapter(customGridAdapter);
        	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	Log.v(TAG,"selected :"+position);
                	Intent intent = new Intent(GalleryActivity.this,ImageDisplayScreen.class);
                	// ImageDisplayScreen receives the full file path, not the thumbnail bitmap.
                	intent.putExtra("imgPath", imageItems.get(position).getImagePath());
                	startActivity(intent);
                }
            });
        }
        else
        	gridView.setVisibility(View.GONE);
	}

	/**
	 * Loads the saved PNG images of the image folder as down-sampled thumbnails.
	 */
	private void getData() {
		imageItems = new ArrayList<ImageItem>();
		String filePath = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
		// The folder is the storage root plus image_path with its last six characters removed.
		filePath = filePath.substring(0, filePath.length()-6);
		Log.v(TAG,"filePath :"+filePath);
		File imageFolder = new File(filePath);
		Log.v(TAG,"exist :"+imageFolder.exists());
		if(imageFolder.exists())
		{
			File[] files = imageFolder.listFiles(new FilenameFilter() {

				public boolean accept(File dir, String name) {
					// Matches .png case-insensitively, so a file ending in .PNG is included too.
					return name.toLowerCase().endsWith(".png");
				}
			});

			for (int i = 0; i < files.length; i++) {
				
				//reading image as bitmap
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension, so a 1200x1600 file becomes a 300x400
				// thumbnail with one sixteenth of the pixels.
				options.inSampleSize = 4;
				try {
					InputStream in = getContentResolver().openInputStream(Uri.fromFile(files[i]));
					bitmap = BitmapFactory
							.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
				}

				//creating object of ImageItem
				if (bitmap != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
					DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
					// Takes the name from index 6 up to the last dot and reads it as a 14-digit
					// yyyyMMddHHmmss timestamp.
					String datestr = files[i].getName().substring(6, files[i].getName().lastIndexOf("."));
					try {
						// When parsing fails the raw substring stays as the caption.
						datestr = sdf.format(fmt.parse(datestr));
					} catch (ParseException e) {
					}
					imageItems.add(new ImageItem(bitmap, datestr, files[i].getAbsolutePath()));
				}
			}
		}
	}
	
    @Override
	public void onPause() {
		// Ads are paused before the superclass call and resumed after it.
		adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		adView.resume();
	}
	
	@Override
	public void onDestroy(){
		// Destroy the AdView.
		adView.destroy();
		super.onDestroy();
	}
}
