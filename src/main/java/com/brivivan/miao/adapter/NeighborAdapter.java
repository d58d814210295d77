/*
 * Builds a fresh card on every call, ignoring convertView. The image fills the space above an info
 * panel that is aligned to the bottom. Which photo is shown is kept per card in a one-element
 * array captured by the click listener, so a rebuilt card starts again at the first photo. The
 * listener is told the new index after each switch.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.CardView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The match cards: a person's photo above name, age and distance. Tapping the photo shows the
 * next one and tells the listener which photo is shown.
 */
public class NeighborAdapter extends BaseAdapter {

    /**
     * Implemented by the caller to learn which photo index a card now shows.
     */
    public interface Listener {
        void onPhotoIndexChanged(Neighbor neighbor, int index);
    }

    private final Context context;
    private final List<Neighbor> neighbors;
    private final Listener listener;

    public NeighborAdapter(Context context, List<Neighbor> neighbors, Listener listener) {
        this.context = context;
        this.neighbors = neighbors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return neighbors.size();
    }

    @Override
    public Neighbor getItem(int position) {
        return neighbors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Falls back to the face when the list is missing or the index is past its end, so index 0
     * with an empty list gives the face.
     */
    private static String photo(Neighbor n, int index) {
        if (n.getPhoto_list() != null && index < n.getPhoto_list().size()) {
            return n.getPhoto_list().get(index);
        }
        return n.getFace();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Neighbor n = getItem(position);
        CardView card = new CardView(context);
        card.setBackgroundColor(Color.WHITE);
        final ImageView image = new ImageView(context);
        image.setId(View.generateViewId());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The rule points at R.id.textid, the id set on the info panel below, which keeps the
        // photo from running under the text.
        ilp.addRule(RelativeLayout.ABOVE, R.id.textid);
        card.addView(image, ilp);
        LinearLayout info = new LinearLayout(context);
        info.setId(R.id.textid);
        info.setOrientation(LinearLayout.VERTICAL);
        int pad = ViewUtils.dpToPx(context, 10);
        info.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setTextSize(18);
        name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        name.setText((n.getNickname() == null ? "" : n.getNickname()) + "  " + ViewUtils.getAge(n.getBirthday()));
        TextView where = new TextView(context);
        where.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        // A distance below 0 means none is known, and the line is left empty.
        int metres = ViewUtils.getDistance(n.getLatlng());
        where.setText(metres < 0 ? "" : ViewUtils.formatDistance(metres));
        info.addView(name);
        info.addView(where);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        card.addView(info, tlp);
        // The card opens on index 0, which is the first entry of photo_list or, failing that, the
        // face.
        show(image, photo(n, 0));
        // A one-element array lets the anonymous listener change the index; it lives only as long
        // as this card.
        final int[] shown = {0};
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = n.getPhoto_list() == null ? 0 : n.getPhoto_list().size();
                // With fewer than two photos there is nothing to cycle, so taps do nothing and the
                // listener is not told.
                if (count < 2) {
                    return;
                }
                // Wraps around: with 3 photos, the index goes 0, 1, 2, 0.
                shown[0] = (shown[0] + 1) % count;
                show(image, photo(n, shown[0]));
                if (listener != null) {
                    listener.onPhotoIndexChanged(n, shown[0]);
                }
            }
        });
        return card;
    }

    private static void show(ImageView image, String path) {
        // An empty path leaves the image untouched, so a person with no photo and no face shows a
        // blank card.
        if (path != null && path.length() > 0) {
            ImageLoader.getInstance().displayImage(ApiUrls.IMAGE_HOST + path, image,
                    ViewUtils.getDisplayOptions(R.drawable.white_shape, 10));
        }
    }
}
