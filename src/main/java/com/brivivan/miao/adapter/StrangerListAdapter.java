package com.brivivan.miao.adapter;

import android.content.Context;

import com.brivivan.miao.model.ChatEntry;

import java.util.List;

/**
 * Chats with people who are no matches; rows as in the chat list.
 */
public class StrangerListAdapter extends ChatEntryAdapter {
    public StrangerListAdapter(Context context, List<ChatEntry> strangers) {
        super(context, strangers);
    }
}
