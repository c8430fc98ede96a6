/*
 * Lets the user pixelate a photo by touching it and then save the result as a PNG. The bitmap
 * arrives in the static bmp field, which a caller such as ImageGrid sets before starting this
 * activity. onCreate starts LoaderTask, which replaces bmp with a mutable copy in the background.
 * Only after that copy is made does it attach the touch listener, so no touch can pixelate before
 * the conversion. The brush-size menu writes the chosen size to SharedPreferences named after
 * app_name under the blur_size key; each touch passes this activity to ImageUtils.pixelate with
 * the touch point. onSave writes bmp to external storage on a worker thread and reports the
 * outcome through handler.
 */
package com.km.photos.pixelate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * Main pixelate code here  
 */
public class PixelatorScreen extends Activity implements View.OnTouchListener{

	private final static String TAG = "KM";
	/**
	 * Each action id equals the pixel size its menu item stores.
	 */
	private final static int ID_20 = 20;
	private final static int ID_30 = 30;
	private final static int ID_50 = 50;
	private final static int ID_70 = 70;
	private final static int ID_100 = 100;
	private final static int ID_150 = 150;
	
    /**
     * Shared with the caller. It is replaced by LoaderTask's mutable copy and then by each
     * pixelate result.
     */
    public static Bitmap bmp;
    
    AdView adView = null;
    private ImageView mImgViewPixelator;
    
    private int eventX;
    private int eventY;
    
    private LoaderTask mImgLoadTask;
    
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mshared;
    
    /**
     * Created in onCreate on the UI thread, so toasts posted from the save thread run on the UI
     * thread.
     */
    private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pixelator_screen);
		
		adView = (AdView)this.findViewById(R.id.adView);
		// Enable ads
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		handler = new Handler();
		//set imageview
		mImgViewPixelator = (ImageView) findViewById(R.id.imageview_pixelator);
		
		//shared preferences act as the Bridge for user setting 
		mshared 	= getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		
		// The touch listener is attached only in this task's onPostExecute.
		mImgLoadTask = new LoaderTask();
		//start Image loading process to mutable Bitmap
		mImgLoadTask.execute();
		
		//user selectable brush size
		ActionItem px20 = new ActionItem(ID_20, "20 Pixels");
		ActionItem px30 = new ActionItem(ID_30, "30 Pixels");
		ActionItem px50 = new ActionItem(ID_50, "50 Pixels");
		ActionItem px70 = new ActionItem(ID_70, "70 Pixels");
		ActionItem px100= new ActionItem(ID_100,"100 Pixels");
		ActionItem px150= new ActionItem(ID_150,"150 Pixels");
		
		brushSizer = new QuickAction(this, LinearLayout.VERTICAL);
		   
		brushSizer.addActionItem(px20);
		brushSizer.addActionItem(px30);
		brushSizer.addActionItem(px50);
		brushSizer.addActionItem(px70);
		brushSizer.addActionItem(px100);
		brushSizer.addActionItem(px150);
		
		//set listnener for brush size change
		brushSizer.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// Looks the item up by its position, then matches its id; an id outside the six sizes
			// leaves the preference unchanged.
			ActionItem actionItem = brushSizer.getActionItem(pos);

		   
			if(actionItem.getActionId() == ID_20){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 20);
				// commit writes at once, so the next touch already sees the new size.
				mEditor.commit();
			}
			else if(actionItem.getActionId() == ID_30){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 30);
				mEditor.commit();
			}
			else if(actionItem.getActionId() == ID_50){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 50);
				mEditor.commit();
			}
			else if(actionItem.getActionId() == ID_70){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 70);
				mEditor.commit();
			}
			else if(actionItem.getActionId() == ID_100){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 100);
				mEditor.commit();
			}
			else if(actionItem.getActionId() == ID_150){
				mEditor =mshared.edit();
				mEditor.putInt(getString(R.string.blur_size), 150);
				mEditor.commit();
			}
		}
		
	});
		
		
	}
	
	private QuickAction brushSizer = null;
	
	/**
	 * show brushSizer
	 * @param v
	 */
	public void changeStyle(View v){
		// Takes a View so it can serve as a click handler; the menu is anchored to that view.
		brushSizer.show(v);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates are kept only for non-down actions; ACTION_DOWN overwrites them
		// with bitmap coordinates.
		eventX = (int) event.getRawX();
		eventY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Matrix inverse = new Matrix();
			((ImageView) v).getImageMatrix().invert(inverse);
			float[] touchPoint = new float[] { event.getX(), event.getY() };
			// The inverse image matrix maps view coordinates to bitmap pixels. For example, with
			// the image scaled by 0.5 and no offset, a touch at (100,40) maps to pixel (200,80).
			inverse.mapPoints(touchPoint);
			eventX = (int) touchPoint[0];
			eventY = (int) touchPoint[1];
			
			//pixelate
			bmp = ImageUtils.pixelate(bmp, eventX, eventY, this);
			
			mImgViewPixelator.setImageBitmap(bmp);
			
			break;
		}
		// Returning false leaves ACTION_DOWN unconsumed, so each tap pixelates once rather than
		// following a drag.
		return false;
	}
	
	/**
	 * save the said mutable Bitmap image to sdcard in background
	 * @param v
	 */
	public void onSave(View v){
		try{
			final ProgressDialog dialog = ProgressDialog.show(this, "", "Saving. Please wait...", true);
	        dialog.show();
	        new Thread(new Runnable() {
	            public void run() {
	              try{
					// File writing runs off the UI thread; the dialog stays up until saveFile
					// returns or throws.
					final File file = saveFile();
					dialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(PixelatorScreen.this, "Photo saved as "+file.getParent()+" (Visible in camera folders)", Toast.LENGTH_LONG).show();
						}
						
					});
	              }catch(IOException e){
	            	  Log.v(TAG, "error image saving",e);
	            	  dialog.dismiss();
	            	  handler.post(new Runnable() {
	            		  public void run() {
	            			  Toast.makeText(PixelatorScreen.this, "Photo could not be saved", Toast.LENGTH_LONG).show();
	            		  }
	            	  });
	              }
	            }
	          }).start();
	        
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * method to save image in sdcard
	 * @return
	 * @throws IOException
	 */
	private File saveFile() throws IOException{
		// The file name comes from FileUtil.getCurrentImageName inside the image_path folder,
		// which GalleryActivity lists.
		String filePath = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path)
				+ FileUtil.getCurrentImageName();
		Log.v(TAG, "File Path:"+filePath);
		
		File file = new File(filePath);
		// Creates the folder on the first save.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 90 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.close();
		return file;
	}
	
	@Override
	public void onPause() {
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
	
	/**
	 * Asynchronious class to copy immutable Bitmap to mutable for further 
	 * manipulation of Bitmap 
	 */
	private class LoaderTask extends AsyncTask<String, String, String> {
		
		/**
		 * Not cancelable, so the user cannot touch the image before the mutable copy is ready.
		 */
		private ProgressDialog mLoadDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			//show progress dialog while Image loads.
			mLoadDialog = new ProgressDialog(PixelatorScreen.this);
			mLoadDialog.setMessage("Preparing Photo");
			mLoadDialog.setCancelable(false);
			mLoadDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			//copying immutable to mutable bitmap
			bmp = ImageUtils.convertToMutable(bmp);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// When bmp is null no image is set, but the touch listener is still attached.
			if(bmp!=null)
			{
				//set mImgViewPixelator with the bimap to the iamgeview
				mImgViewPixelator.setImageBitmap(bmp);
			}
			//set touchlistner
			mImgViewPixelator.setOnTouchListener(PixelatorScreen.this);
			//close load dialog
			mLoadDialog.dismiss();
		}

	}
	
}
