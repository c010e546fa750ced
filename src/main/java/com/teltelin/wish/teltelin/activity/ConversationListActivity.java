/*
 * Shows the conversationlist layout and does no other setup, so everything on this screen comes
 * from that layout.
 */
package com.teltelin.wish.teltelin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.teltelin.wish.teltelin.R;

public class ConversationListActivity extends FragmentActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
    }
}
