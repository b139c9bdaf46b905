/*
 * Shows memo photos from a list of file paths as square tiles a third of the screen wide; an empty
 * string stands for the "add" tile. Binding switches each cell between the photo view and the add
 * layout. It tags views with the path or position, so onClick can start the camera through the
 * OnCallOrderFragment listener, open FullScreenImageActivity, or remove a path. The path list is
 * public and is changed in place when an entry is deleted. The listener from setListener is used
 * when an add tile is tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.kifayatbazaar.Home.activities.FullScreenImageActivity;
import com.mm.kifayatbazaar.R;

import app.camera.fragments.OnCallOrderFragment;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.ArrayList;

public class MemoImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    public ArrayList<String> path;
    int imageWidth;
    private OnCallOrderFragment listener;
    /**
     * isAddImage and adapterPosition reflect only the most recently bound cell, because every bind
     * overwrites them.
     */
    public boolean isAddImage, isRemoveButtonVisible;
    public int adapterPosition;

    public MemoImageAdapter(Context context, ArrayList<String> path) {
        this.context = context;
        this.path = path;

        ImageUrlService imageUrlService = new ImageUrlService(context);
        imageWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        // Tiles are a third of the display width; a 1080 px display gives 360 px square tiles.
        imageWidth = imageWidth / 3;

        ScreenMetrics.getInstance().dpToPx(4,context);
        ScreenMetrics.getInstance().dpToPx(10,context);
    }

    private void bindImage(MemoImageViewHolder memoImageViewHolder, int position) {

        if(path == null || path.size() <= 0)
            return;

        // This local path shadows the field; this.path refers to the list.
        String path = this.path.get(position);

        // The same square size is applied to whichever view is shown, the photo or the add layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

        // A non-blank path shows the photo with its delete control; a null or blank path becomes
        // the add tile.
        if (path != null && !path.trim().isEmpty()) {

            memoImageViewHolder.llAddLayout.setVisibility(View.GONE);
            memoImageViewHolder.relLayoutAdd.setVisibility(View.VISIBLE);
            memoImageViewHolder.imgAdd.setImageURI(path);
            memoImageViewHolder.imgAdd.setTag(R.string.image, path);

            // When isRemoveButtonVisible is true (hideDeleteButtons sets it), the delete control
            // is hidden.
            if (isRemoveButtonVisible) {
                memoImageViewHolder.relLayoutDeleteImage.setVisibility(View.GONE);
            } else {
                memoImageViewHolder.relLayoutDeleteImage.setVisibility(View.VISIBLE);
            }

            memoImageViewHolder.imgAdd.setLayoutParams(params);
            isAddImage = false;
            adapterPosition = position;

        } else {

            memoImageViewHolder.llAddLayout.setVisibility(View.VISIBLE);
            memoImageViewHolder.relLayoutAdd.setVisibility(View.GONE);
            memoImageViewHolder.relLayoutDeleteImage.setVisibility(View.GONE);
            memoImageViewHolder.llAddLayout.setLayoutParams(params);
            isAddImage = true;
            adapterPosition = position;

        }

        // All tags and listeners are set on every bind, so a recycled view never keeps a stale
        // path or position.
        memoImageViewHolder.llAddLayout.setTag(R.string.imageCamera, path);
        memoImageViewHolder.llAddLayout.setOnClickListener(this);
        memoImageViewHolder.imgAdd.setOnClickListener(this);
        memoImageViewHolder.imgAdd.setTag(R.string.imageAddCamera, path);
        memoImageViewHolder.relLayoutDeleteImage.setTag(R.string.position, position);
        memoImageViewHolder.relLayoutDeleteImage.setOnClickListener(this);
    }

    public void hideDeleteButtons(){
        // This affects only cells bound afterwards; nothing here triggers a rebind.
        isRemoveButtonVisible = true;
    }

    public void setListener(OnCallOrderFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((MemoImageViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLayoutAdd:

                String myPath = (String) view.getTag(R.string.imageCamera);

                // Only an empty path, which marks the add tile, starts the camera.
                if (myPath.trim().isEmpty()) {
                    // start camera
                    listener.startCamera();
                }

                break;
            case R.id.imageAdd:
                // The full-screen viewer gets a one-element list, clicked index 0 and the
                // shopFromCamera flag.
                String imagePath = (String) view.getTag(R.string.imageAddCamera);
                Intent intent = new Intent(context,FullScreenImageActivity.class);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(imagePath);
                intent.putExtra("imagePathList",paths);
                intent.putExtra("clickedPos",0);
                intent.putExtra("shopFromCamera",true);
                ((AppCompatActivity)context).startActivity(intent);
                break;
            case R.id.relLayoutDeleteImage:
                int pos = (int) view.getTag(R.string.position);

                // When there are three entries and the last is a photo, an empty add slot is
                // appended before removing. Example: [a,b,c] with position 1 deleted becomes
                // [a,b,c,""] and then [a,c,""], so the add tile comes back.
                if (path.size() == 3) {
                    if (!path.get(path.size() - 1).isEmpty()) {
                        path.add("");
                    }
                }

                path.remove(pos);
                // A full refresh rebinds every cell, which also updates the position tags shifted
                // by the removal.
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_memo_layout, parent, false);
        return new MemoImageViewHolder(view);
    }

    private static class MemoImageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relLayoutAdd, relLayoutDeleteImage;
        SimpleDraweeView imgAdd;
        LinearLayout llAddLayout;

        private MemoImageViewHolder(View itemView) {
            super(itemView);
            relLayoutAdd = (RelativeLayout) itemView.findViewById(R.id.relLayoutAdd);
            relLayoutDeleteImage = (RelativeLayout) itemView.findViewById(R.id.relLayoutDeleteImage);
            imgAdd = (SimpleDraweeView) itemView.findViewById(R.id.imageAdd);
            llAddLayout = (LinearLayout) itemView.findViewById(R.id.llLayoutAdd);
        }
    }




}
