package com.mm.kifayatbazaar.Home.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.kifayatbazaar.CustomControls.SnappyRecyclerView;
import com.mm.kifayatbazaar.R;

import app.adapter.FullScreenImageAdapter;
import app.helpers.ScreenMetrics;
import app.resource.background.BackgroundHelper;

import java.util.List;

/**
 * This class displays the passed images full screen in a horizontal list
 */
public class FullScreenImageActivity extends ImageProcessorActivity
{
	SnappyRecyclerView imageRecyclerView;
	List<String> imagePaths;
	int clickedPosition = 0;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public boolean shopFromCamera;
	
	/**
	 * This method is used to get data from intent
	 */
	private void getIntentData() {
		// If there are no extras, imagePaths stays null and nothing is shown.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("imagePathList") != null) {
				imagePaths = (List<String>) getIntent().getExtras().get("imagePathList");
			} else {
				imagePaths = null;
			}
			
			// Whenever extras are passed, clickedPos must be present as an Integer; a missing
			// value cannot be unboxed to int.
			clickedPosition = (int) getIntent().getExtras().get("clickedPos");
			shopFromCamera = getIntent().getBooleanExtra("shopFromCamera", false);
		}
	}
	
	/**
	 * This method is used to initiate variables and all other UI settings should be initialized here
	 */
	private void setupRecyclerView() {
		screenWidth = ScreenMetrics.getInstance().getCachedScreenWidth(FullScreenImageActivity.this);
		screenHeight = ScreenMetrics.getInstance().getCachedScreenHeight(FullScreenImageActivity.this);
		imageRecyclerView = (SnappyRecyclerView) findViewById(R.id.fullImageRecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		imageRecyclerView.setLayoutManager(linearLayoutManager);
		imageRecyclerView.setHasFixedSize(true);
	}
	
	/**
	 * This method is used to set the image in recyclerview using adapter
	 */
	private void loadImages() {
		// Only when images are present
		if (imagePaths != null && imagePaths.size() > 0) {
			FullScreenImageAdapter fullScreenImageAdapter = new FullScreenImageAdapter(FullScreenImageActivity.this, imagePaths);
			imageRecyclerView.setAdapter(fullScreenImageAdapter);
			imageRecyclerView.scrollToPosition(clickedPosition);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image_layout);
		
		// Check if ripple is supported for current api of android, then apply black color to status bar
		if(BackgroundHelper.isRippleSupported()) {
			setTransparentStatusBar();
		}
		// setupRecyclerView must run before loadImages, which sets the adapter on the view found
		// here. getIntentData must also run first so the paths and position are filled in.
		setupRecyclerView();
		getIntentData();
		loadImages();
	}
	
	/**
	 * This method is used to set the status bar color to black
	 */
	void setTransparentStatusBar() {
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
	}
}
