/*
 * Shows a set of selectable images in a RecyclerView and reports choices through
 * ImagePickListener. bindImage decides how each row loads its picture from the item type. A tap on
 * the device entry asks the listener to open the picker. Any other tap flags that item as picked,
 * clears the flag on all others, redraws every row and passes the item's image string on.
 * getPickedImage reads the flagged item back later.
 */
package com.tormerel.sleepsound.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.model.ImagePick;

import java.util.ArrayList;
import java.util.List;

public class ImagePickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "ImagePickAdapter";

    /**
     * Starts empty. setImages replaces it with the caller's own list object, not a copy, so later
     * changes to that list reach the adapter.
     */
    private List<ImagePick> images;
    private Context context;
    private ImagePickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and always returns an
        // ImageViewHolder.
        bindImage((ImageViewHolder) holder, position);
    }

    public ImagePickAdapter(Context context, ImagePickListener listener) {
        this.context = context;
        images = new ArrayList<>();
        this.listener = listener;
    }

    public void setImages(List<ImagePick> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Inserts just after the first entry, so index 0 keeps its place: [A, B] becomes [A, new, B].
     * The list must already hold at least one item, or add(1, ...) throws
     * IndexOutOfBoundsException.
     */
    public void addImage(ImagePick imagePick){
        images.add(1,imagePick);
        notifyItemInserted(1);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_image, parent, false);
        return new ImageViewHolder(v);
    }

    public void bindImage(ImageViewHolder holder, final int position) {
        final ImagePick item = images.get(position);
        // Type 0: bundled asset image, -1: entry that opens the device picker, 2: image loaded from its own path
        if (item.getType() == 0) {
            Glide.with(context)
                    .load("file:///android_asset/images/" + item.getImage())
                    .into(holder.imageView);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else
            if(item.getType() == -1){
            holder.imageView.setImageResource(R.drawable.ic_cate_device);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        else if (item.getType() == 2) {
            // Glide decodes path images at a 300x300 override size instead of full resolution.
            Glide.with(context)
                    .load(item.getImage())
                    .apply(new RequestOptions().override(300,300))
                    .into(holder.imageView);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Both branches set visibility because a recycled holder still shows the previous row's
        // tick.
        if (images.get(position).isPick()) {
            holder.pickView.setVisibility(View.VISIBLE);
        } else
            holder.pickView.setVisibility(View.GONE);

        // The device entry never becomes picked. Any other tap leaves exactly one item flagged,
        // and notifyDataSetChanged redraws every row so the old tick disappears.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getType() == -1){
                    listener.onDevicePick();
                    return;
                }
                  for(ImagePick imagePick: images){
                      imagePick.setPick(false);
                  }
                item.setPick(true);
                notifyDataSetChanged();
                listener.onImagePicked(item.getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Returns the first flagged item, or null when nothing has been picked yet.
     */
    public ImagePick getPickedImage(){
        for(ImagePick imagePick: images){
            if(imagePick.isPick())
                return imagePick;
        }
        return null;
    }

    /**
     * Each holder looks up its two image views once per inflated row.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView pickView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
            pickView = view.findViewById(R.id.ivPick);
        }
    }


    public interface ImagePickListener {
        void onDevicePick();
        void onImagePicked(String path);
    }
}
