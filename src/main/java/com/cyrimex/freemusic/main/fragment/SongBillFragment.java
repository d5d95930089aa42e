/*
 * Shows the user's song lists in a vertical RecyclerView with a count header, an add button and a
 * menu button. onStart and the SERVICE_TO_ADDBILL and SERVICE_TO_DELTE bus events all call
 * requestData, which asks SongLoader for every list. SongLoader answers through
 * onSongListsSelected, which rebuilds the adapter and the count. The add button opens a dialog
 * that creates a list via UiToServiceUtil and then reloads the same way.
 */
package com.cyrimex.freemusic.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.OrderBillAdapter;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.listener.SongBillListener;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.OrderBillListActivity;
import com.cyrimex.freemusic.songbills.BillMenuActivity;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.List;

/**
 * Lists the user's song lists and lets the user create new ones. It is registered on RxBus for its
 * whole lifetime, between onCreate(Bundle) and onDestroy(), so the bus events below reach requestData.
 */
public class SongBillFragment extends Fragment implements View.OnClickListener, SongBillListener {
    private RecyclerView recyclerView;
    public MainActivity activity;
    private TextView countText;
    private ImageView addButton;
    private ImageView menuButton;
    private OrderBillAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy(). Registering twice without that unregister would
        // deliver each bus event more than once.
        RxBus.get().register(this);
    }


    @Override
    public void onSongListsSelected(final List<SongListBean> songLists) {
        // Each load replaces the adapter; the click listener captures this songLists, so a tapped
        // position indexes the list the adapter was built from.
        this.adapter = new OrderBillAdapter(songLists);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped list, identified only by its name.
                OrderBillListActivity.start(getActivity(), songLists.get(position).getListName());
            }
        });
        recyclerView.setAdapter(adapter);
        // With three lists the header reads the unit string followed by "( 3 )".
        countText.setText(getResources().getString(R.string.music_list_playlist_unit) + "( " + songLists.size() + " )");
    }

    @Override
    public void onClick(View v) {
        createPlaylistDialog().show();
    }

    /**
     * The negative button carries the confirm label and creates the list; the positive button
     * carries the cancel label and only dismisses.
     */
    private AlertDialog createPlaylistDialog() {
        final EditText input = new EditText(getActivity());
        input.setMaxLines(1);
        input.setTextSize(14);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.music_list_playlist_header_title))
                .setView(input)
                .setNegativeButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed before the check and before use, so "  Rock " creates
                        // "Rock". When PathUtils.isEmpty reports the trimmed text empty, nothing
                        // is created and nothing is reloaded.
                        if (!PathUtils.isEmpty(input.getText().toString().trim())) {
                            UiToServiceUtil.getInstance().createSongList(input.getText().toString().trim());
                            // Reloads right after the create call so the new list shows up in this
                            // fragment.
                            SongLoader.getInstance().getAllSongLists(SongBillFragment.this);
                        }
                    }
                }).setPositiveButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.songbill_layout, container, false);
        countText = (TextView) view.findViewById(R.id.songbill_count);
        addButton = (ImageView) view.findViewById(R.id.songbill_add);
        menuButton = (ImageView) view.findViewById(R.id.songbill_menu);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(getActivity(), BillMenuActivity.class);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.bill_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The add button is handled by this fragment's onClick, which builds and shows a new
        // dialog on each tap.
        addButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so lists changed while the fragment was stopped show up again; the
        // null state is ignored by requestData.
        requestData(null);
    }

    /**
     * The PlaybackState argument is never read; both tags lead to the same full reload.
     */
    @Subscribe(tags = {@Tag("SERVICE_TO_ADDBILL"), @Tag("SERVICE_TO_DELTE")}, thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getAllSongLists(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register from onCreate(Bundle) so the bus holds no reference after this point.
        RxBus.get().unregister(this);
    }
}
