package mm.com.sliderimage.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import mm.com.sliderimage.R;
import app.helpers.ScreenMetrics;
import mm.com.sliderimage.views.ZoomableDraweeView;

public class ZoomImageActivity extends AppCompatActivity {

	ZoomableDraweeView imageView;



	/**
	 * Screen dimensions set in onCreate and read by loadImage as the decode size limit, so they
	 * must be set before an image is loaded.
	 */
	int imageWidth = 0, imageHeight = 0;
	/**
	 * Starts empty but becomes null when the intent lacks the URL extra, which is why the check
	 * below tests for null as well as empty.
	 */
	String imageUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image);
		// Must run before loadImage, which asks Fresco for a controller builder.
		Fresco.initialize(this);
		imageWidth = ScreenMetrics.getInstance().getScreenWidth(this);
		imageHeight = ScreenMetrics.getInstance().getScreenHeight(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			int clickImagePosition = getIntent().getExtras().getInt("clickImagePosition");
			imageUrl = getIntent().getExtras().getString("clickImageUrl");
		}

		// Looked up before loadImage, which uses the view for its controller, resources and
		// hierarchy.
		imageView = findViewById(R.id.imageView);

		if (imageUrl != null && !imageUrl.isEmpty()) {
			loadImage(imageUrl);
		}

	}



	// load image from url
	
	public void loadImage(String url) {
		if (url != null && url.length() > 0) {
			GenericDraweeHierarchy hierarchy;
			if (url.contains("file://")){
				ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
				requestBuilder.setProgressiveRenderingEnabled(true);
				requestBuilder.setLocalThumbnailPreviewsEnabled(true);
				// Decodes at no more than the screen size, which keeps large images from being
				// decoded at full resolution.
				requestBuilder.setResizeOptions(new ResizeOptions(imageWidth, imageHeight));

				ImageRequest imageRequest = requestBuilder.build();
				AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
				controllerBuilder.setImageRequest(imageRequest);
				AbstractDraweeController controller = controllerBuilder.build();

				imageView.setController(controller);

				GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
				builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				builder.setPlaceholderImage(imageView.getResources().getDrawable(R.drawable.ic_product_placeholder));
				hierarchy = builder.build();
			}else {
				ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
				requestBuilder.setProgressiveRenderingEnabled(true);
				requestBuilder.setLocalThumbnailPreviewsEnabled(true);
				requestBuilder.setResizeOptions(new ResizeOptions(imageWidth, imageHeight));
				ImageRequest imageRequest = requestBuilder.build();

				// Same source and resize options as the main request; the controller shows this
				// result until the main request delivers.
				ImageRequestBuilder requestLowResolutionBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
				requestLowResolutionBuilder.setProgressiveRenderingEnabled(true);
				requestLowResolutionBuilder.setLocalThumbnailPreviewsEnabled(true);
				requestLowResolutionBuilder.setResizeOptions(new ResizeOptions(imageWidth, imageHeight));
				ImageRequest imageRequestLowResolution = requestLowResolutionBuilder.build();

				AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
				controllerBuilder.setLowResImageRequest(imageRequestLowResolution);
				controllerBuilder.setImageRequest(imageRequest);
				// Hands over the view's current controller so Fresco can reuse it instead of
				// building a new one.
				controllerBuilder.setOldController(imageView.getController());

				AbstractDraweeController controller = controllerBuilder.build();
				imageView.setController(controller);

				GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
				builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				builder.setPlaceholderImage(imageView.getResources().getDrawable(R.drawable.ic_product_placeholder));
				hierarchy = builder.build();
			}
			// The hierarchy is applied after the controller in both branches.
			imageView.setHierarchy(hierarchy);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the activity explicitly once the default back handling has run.
		finish();
	}
}
