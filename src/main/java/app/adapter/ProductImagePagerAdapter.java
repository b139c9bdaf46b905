/*
 * Supplies product image pages to a ViewPager, one page per URL. instantiateItem inflates a page
 * and shows a placeholder when the URL is empty or equals R.string.tag. Otherwise it loads a 500
 * by 500 image: a cached path from the hosting activity, or a URL from ImageUrlService.
 * displayMode says which activity class the context is, because getCachedImagePath is called on
 * that concrete type. One out-of-stock setting shows or hides the overlay on every page.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.helpers.ImageUrlService;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.kifayatbazaar.Home.activities.AddToCartActivity;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;
import com.mm.kifayatbazaar.R;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends PagerAdapter implements View.OnClickListener {
    Context context;
    ArrayList<String> urls;
    /**
     * Chooses the activity cast used for cached images: 0 MainActivity, 1 AddToCartActivity, 2
     * ProductSearchResultActivity, 3 GroupActivity, 4 DeepLinkDealsActivity. With any other value
     * the cached branch sets no image.
     */
    int displayMode = 0;
    boolean showOutOfStock;
    ImageUrlService imageUrlBuilder;
    private LayoutInflater inflater;
    /**
     * Time of the last accepted tap on a page image, in elapsedRealtime milliseconds.
     */
    private long lastClickTime = 0;


    public ProductImagePagerAdapter(Context context, ArrayList<String> urls, int displayMode, boolean showOutOfStock) {
        // A null context returns early and leaves urls, the helper and every flag unset.
        if (context == null)
            return;

        this.context = context;
        this.urls = urls;
        this.displayMode = displayMode;
        this.showOutOfStock = showOutOfStock;
        imageUrlBuilder = new ImageUrlService(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added and returned as its key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again for every page and kept in the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.item_full_screen_image_layout, container, false);

        SimpleDraweeView productImageView = (SimpleDraweeView) imageLayout.findViewById(R.id.productImageView);
        FrameLayout outOfstockLayout = (FrameLayout) imageLayout.findViewById(R.id.imgOutOfStockLayer);

        String url = urls.get(position);

        // url must be non-null here, because isEmpty is called on it directly.
        if (url.isEmpty() || url.trim().equalsIgnoreCase(context.getResources().getString(R.string.tag))) {

            productImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
        } else {

            // A fixed 500 by 500 size is used for both the URL and the cache lookup, whatever the
            // screen size.
            Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(url.trim(), 500, 500));
            com.facebook.datasource.DataSource<Boolean> dataSource =
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
            // On a disk-cache hit, the path comes from the activity that matches displayMode. Each
            // cast fails if the context is of another type.
            if (dataSource != null && dataSource.hasResult() && dataSource.getResult()) {
                switch (displayMode) {
                    case 0:
                        productImageView.setImageURI(((MainActivity) context).getCachedImagePath(url.trim(), 500, 500, false));
                        break;
                    case 1://add to cart
                        productImageView.setImageURI(((AddToCartActivity) context).getCachedImagePath(url.trim(), 500, 500, false));
                        break;
                    case 2://search
                        productImageView.setImageURI(((ProductSearchResultActivity) context).getCachedImagePath(url.trim(), 500, 500, false));
                        break;
                    case 3: //groups
                        productImageView.setImageURI(((GroupActivity) context).getCachedImagePath(url.trim(), 500, 500, false));
                        break;

                    case 4:// deal
                        productImageView.setImageURI(((DeepLinkDealsActivity) context).getCachedImagePath(url.trim(), 500, 500, false));
                        break;
                }
            } else {

                productImageView.setImageURI(uri);

            }

        }

        // The overlay is shown on every page or hidden on every page, according to the constructor
        // flag.
        if (showOutOfStock) {
            outOfstockLayout.setVisibility(View.VISIBLE);
        } else {
            outOfstockLayout.setVisibility(View.GONE);
        }

        // The page must be added to the container before it is returned; isViewFromObject then
        // matches the returned object against that view.
        container.addView(imageLayout);

        productImageView.setOnClickListener(this);
        // The tags keep the untrimmed URL and the page index on the image view.
        productImageView.setTag(R.string.tag_3, urls.get(position));
        productImageView.setTag(R.string.tag_4, position);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void onClick(View view) {


        // A tap within 500 ms of the last accepted one is ignored. For example, a tap at 2000 ms
        // after one at 1700 ms gives 300 < 500, so it is dropped.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {


        }

    }


}
