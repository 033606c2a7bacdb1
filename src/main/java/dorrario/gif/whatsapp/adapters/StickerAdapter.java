/*
 * Feeds a grid with ImageView cells built in code. Each cell's sticker is resolved from its name
 * at bind time, and recycled cells are reused.
 */
package dorrario.gif.whatsapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import dorrario.gif.whatsapp.holders.StickerViewHolder;

/**
 * Shows the first count sticker drawables named in names, each at width x height, and tags each
 * cell with a StickerViewHolder for its name.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;
    private final int width;
    private final int height;
    /**
     * Returned by getCount independently of names.size(), so it must not exceed that size: getItem
     * and getView index names by position.
     */
    private final int count;

    public StickerAdapter(Context context, int resource, ArrayList<String> names, int width,
                          int height, int count) {
        this.context = context;
        this.names = names;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view having come from this adapter, so it is an
        // ImageView tagged with a StickerViewHolder.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // AbsListView.LayoutParams because the parent is an AbsListView such as a GridView.
            // Every cell gets the same fixed width and height.
            image.setLayoutParams(new AbsListView.LayoutParams(width, height));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setTag(new StickerViewHolder());
        }
        // The name and the image are set on every call, new cell or recycled, so a reused cell
        // never keeps the previous sticker.
        String name = names.get(position);
        ((StickerViewHolder) image.getTag()).setName(name);
        // getIdentifier resolves at run time, for example "love_3" to R.drawable.love_3. A name
        // with no such drawable gives 0, and setImageResource(0) leaves the cell without an image.
        image.setImageResource(context.getResources()
                .getIdentifier(name, "drawable", context.getPackageName()));
        return image;
    }
}
