/*
 * Builds one emoticon tab in onCreateView, chosen by the "tag" argument that get() sets. The emoji
 * tab becomes a ViewPager of 7-column grids. The history tab is one grid filled from the emoticon
 * history content provider, and any other tag gives an EmoGifGridView over the stickers
 * EmoticonUtils holds for that package. Clicks become absolute item positions or history rows and
 * go to the listener, and with no listener set they are ignored. History is read only on load
 * calls: once at creation and again from show(true).
 */
package com.brivivan.miao.ui.fragment;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivivan.miao.entity.EmotionModle;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.ui.adapter.EmoGridViewAdapter;
import com.brivivan.miao.ui.adapter.EmoViewPageAdapter;
import com.brivivan.miao.ui.widget.EmoGifGridView;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the chat's emoticon panel, chosen by its tag: "emoticon_emoji" (emoji pages of
 * EMOJI_PAGE_COUNT with a delete key), "emoticon_history" (the user's recently used emoticons,
 * newest first) or a sticker package name. Taps go to OnEmoGridViewItemClickListener.
 */
public class EmoFragment extends Fragment {

    /**
     * The same value serves as the package name in emoji history rows, and HistoryAdapter checks
     * it to choose a resource image over a file.
     */
    public static final String TAG_EMOJI = "emoticon_emoji";
    public static final String TAG_HISTORY = "emoticon_history";
    private static final int EMOJI_PAGE_COUNT = 20;
    private static final int STICKER_PAGE_COUNT = 10;

    private String tag;
    private OnEmoGridViewItemClickListener listener;
    private FrameLayout root;
    /**
     * Set only on the history tab and null on every other tab, so show(true) does nothing there.
     */
    private HistoryAdapter historyAdapter;

    /**
     * The tag travels in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static EmoFragment get(String tag) {
        EmoFragment fragment = new EmoFragment();
        Bundle b = new Bundle();
        b.putString("tag", tag);
        fragment.setArguments(b);
        return fragment;
    }

    public void setOnEmoGridViewItemClickListener(OnEmoGridViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the tab again; refresh reloads the history, which changes while the tab is hidden. */
    public void show(boolean refresh) {
        if (refresh && historyAdapter != null)
            historyAdapter.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment with no arguments falls back to the emoji tab.
        tag = getArguments() != null ? getArguments().getString("tag") : TAG_EMOJI;
        root = new FrameLayout(getActivity());
        if (TAG_EMOJI.equals(tag)) {
            root.addView(buildEmojiPager());
        } else if (TAG_HISTORY.equals(tag)) {
            GridView grid = newGrid(7);
            historyAdapter = new HistoryAdapter();
            grid.setAdapter(historyAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions match the order of the adapter's items, so a position indexes
                    // straight into the list.
                    HistoryItem h = historyAdapter.items.get(position);
                    if (listener != null)
                        listener.onHistoryClick(h.id, h.emoId, h.emoName, h.emoFile, h.pkgName, h.gifUrl);
                }
            });
            historyAdapter.load();
            root.addView(grid);
        } else {
            // A null map, or a package missing from it, gives a null list, which is passed to
            // EmoGifGridView as it is.
            List<EmotionModle> list = EmoticonUtils.get().getExistEmoticons() == null ? null
                    : EmoticonUtils.get().getExistEmoticons().get(tag);
            EmoGifGridView gifView = new EmoGifGridView(getActivity(), list);
            // The listener is given this same count with pos and tab, so positions and page size
            // agree.
            gifView.pageItemCount = STICKER_PAGE_COUNT;
            gifView.setGridViewData(list);
            gifView.setOnEmoGridViewItemClick(new EmoGifGridView.OnEmoGridViewItemClick() {
                @Override
                public void onItemClick(int pos, int tab) {
                    if (listener != null)
                        listener.onItemClick(pos, tab, STICKER_PAGE_COUNT, tag);
                }
            });
            gifView.setAdapter(tag);
            root.addView(gifView);
        }
        return root;
    }

    private GridView newGrid(int columns) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(columns);
        grid.setSelector(android.R.color.transparent);
        grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return grid;
    }

    private View buildEmojiPager() {
        List<EmotionModle> emojis = EmoticonUtils.get().getDefaultEmojis();
        if (emojis == null)
            emojis = new ArrayList<>();
        List<GridView> pages = new ArrayList<>();
        // Ceiling division: 45 emojis give (45 + 19) / 20 = 3 pages, and 0 emojis give 0 pages and
        // an empty pager.
        int pageCount = (emojis.size() + EMOJI_PAGE_COUNT - 1) / EMOJI_PAGE_COUNT;
        for (int i = 0; i < pageCount; i++) {
            // Copied to a final local so the anonymous listener below can capture this page's
            // number.
            final int page = i;
            // The last page is clipped to the list size, so page 2 of 45 emojis covers indices 40
            // to 44.
            int end = Math.min(emojis.size(), (i + 1) * EMOJI_PAGE_COUNT);
            GridView grid = newGrid(7);
            // The sub-list is copied, so each page's adapter holds its own list apart from the
            // EmoticonUtils list.
            grid.setAdapter(new EmoGridViewAdapter(getActivity(), new ArrayList<>(emojis.subList(i * EMOJI_PAGE_COUNT, end)), true, TAG_EMOJI));
            // A position within the page becomes an absolute index: page 1, cell 3 gives 1 * 20 +
            // 3 = 23.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The delete key is the cell after the page's emojis, so its position is
                    // (page + 1) * EMOJI_PAGE_COUNT on a full page, the emoji count on the last.
                    if (listener != null)
                        listener.onItemClick(page * EMOJI_PAGE_COUNT + position, page, EMOJI_PAGE_COUNT, TAG_EMOJI);
                }
            });
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new EmoViewPageAdapter(pages));
        return pager;
    }

    private static class HistoryItem {
        long id;
        /**
         * The fields mirror the query columns, and localUrl is used only to draw the cell.
         */
        String emoId, emoName, emoFile, pkgName, localUrl, gifUrl;
    }

    private class HistoryAdapter extends BaseAdapter {
        final List<HistoryItem> items = new ArrayList<>();

        void load() {
            // Clearing first makes each load replace the list rather than add to it.
            items.clear();
            if (getActivity() == null)
                return;
            // Reads only the current uid's rows, newest datetime first, so recently used emoticons
            // lead the grid.
            Cursor c = getActivity().getContentResolver().query(DBConstants.EMOTICON_HISTORY_QUERY_ALL_URI,
                    new String[]{"_id", "emo_id", "emo_name", "emo_file", "epkg_pkg_name", "local_url", "emo_gif_url"},
                    "uid=?", new String[]{String.valueOf(SPUtils.Impl.getUid())}, "datetime DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    HistoryItem h = new HistoryItem();
                    // The column indexes follow the projection order given in the query.
                    h.id = c.getLong(0);
                    h.emoId = c.getString(1);
                    h.emoName = c.getString(2);
                    h.emoFile = c.getString(3);
                    h.pkgName = c.getString(4);
                    h.localUrl = c.getString(5);
                    h.gifUrl = c.getString(6);
                    items.add(h);
                }
                c.close();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row's _id, the same id that onHistoryClick passes on.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                // The 40dp cell height in pixels: at density 2.0 this is 80.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                iv = new ImageView(getActivity());
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            HistoryItem h = items.get(position);
            // Emoji history rows store a drawable resource id as text in emoId.
            if (TAG_EMOJI.equals(h.pkgName)) {
                try {
                    iv.setImageResource(Integer.parseInt(h.emoId));
                } catch (NumberFormatException e) {
                    // A non-numeric id leaves the cell blank instead of failing.
                    iv.setImageDrawable(null);
                }
            } else {
                // Sticker cells decode the local file. A null path or a missing file shows a blank
                // cell.
                File file = h.localUrl == null ? null : new File(h.localUrl);
                iv.setImageBitmap(file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null);
            }
            return iv;
        }
    }

    public interface OnEmoGridViewItemClickListener {
        /**
         * facesPos is the absolute item index, viewIndex is the page or tab reported by the grid,
         * and pageItemCount is the page size used to compute facesPos.
         */
        void onItemClick(int facesPos, int viewIndex, int pageItemCount, String epkg_pkg_name);

        void onHistoryClick(long _id, String emo_id, String emo_name, String emo_file, String epkg_pkg_name, String emo_gif_url);
    }
}
