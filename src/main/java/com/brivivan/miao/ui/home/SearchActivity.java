/*
 * Lists every recent session from the session manager through a filterable adapter, narrows the
 * list on each edit of the search box, and opens the message screen for a tapped row; the cancel
 * button closes the screen.
 */
package com.brivivan.miao.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.ui.adapter.SearchListAdapter;
import com.brivivan.miao.ui.msg.MessageActivity;

/**
 * Searches the recent chats as the user types; a found chat opens like it does in the chat list.
 */
public class SearchActivity extends BaseActivity {

    private SearchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The activity itself is the click listener, and onClick below handles only this button.
        getView(R.id.search_cancel).setOnClickListener(this);
        ListView list = getView(R.id.search_list);
        adapter = new SearchListAdapter(IMRecentSessionManager.instance().getSessionList(), this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered rows the adapter currently shows, so the
                // contact is taken from the adapter rather than from the full session list.
                RecentContact contact = adapter.getItem(position);
                Intent in = new Intent(SearchActivity.this, MessageActivity.class);
                in.putExtra("userName", contact.getName());
                in.putExtra("avatar", contact.getAvatar());
                in.putExtra("userId", contact.getUserId());
                in.putExtra("skin", contact.getSkin());
                startActivity(in);
            }
        });
        EditText input = getView(R.id.search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on the trimmed text after every change, so typing "  ann "
                // filters by "ann"; the adapter's filter decides what an empty query shows.
                adapter.getFilter().filter(s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here is ignored.
        if (v.getId() == R.id.search_cancel)
            finish();
    }
}
