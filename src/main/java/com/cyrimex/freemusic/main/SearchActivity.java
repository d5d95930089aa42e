/*
 * Lists stored songs whose titles match the search box and plays the one tapped. `loadData` first
 * requests songs for an empty title. Every edit to the box requests again, and `SongLoader`
 * returns each result through `onSongsLoaded`, which replaces the adapter. The screen stays
 * registered on RxBus from `onCreate` to `onDestroy`, so a "SERVICE_TO_DELTE" event re-runs the
 * current search.
 */
package com.cyrimex.freemusic.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.PlayingAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.List;

public class SearchActivity extends BaseLibraryItem implements SongListCallback{

	private RelativeLayout backLayout;
	
	private EditText searchInput;

	private RecyclerView recyclerView;

	private PlayingAdapter adapter;

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected boolean isBackgroundDisabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// This must stay paired with the unregister in `onDestroy`, or the bus would keep calling
		// this activity after it is gone.
		RxBus.get().register(this);

	}

  @Subscribe(tags = {
          @Tag("SERVICE_TO_DELTE")
  }, thread = EventThread.MAIN_THREAD)
  public void requestData(PlaybackState key){

    if( key.isPlaying()){
      ToastHelper.showToast(this, getString(R.string.song_deleted_toast));
    }
    SongLoader.getInstance().getSongsByTitle(searchInput.getText().toString(), this);
  }

  @Override
	protected void loadData(){
        // The first query uses an empty title before the user types anything.
        SongLoader.getInstance().getSongsByTitle("", this);
	}

	@Override
	protected void onContentSet() {
		backLayout = (RelativeLayout) findViewById(R.id.root_left_rl_custon);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		searchInput = (EditText) findViewById(R.id.search_key);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The query runs on every change to the text, including deletions down to an empty
				// box.
				SongLoader.getInstance().getSongsByTitle(s.toString(), SearchActivity.this);
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.search_list);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(
				this, 1));

	}
	
	@Override
	public void onSongsLoaded(final List<SongBean> songs) {
		// A new adapter is built for each result, and its click listener captures that same list,
		// so `position` indexes exactly the songs on screen.
		adapter = new PlayingAdapter(songs);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole result list is handed over with the tapped position, not just the one
				// song.
				UiToServiceUtil.getInstance().addSongsToList(songs, position);
			}
		});
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
	}


}
