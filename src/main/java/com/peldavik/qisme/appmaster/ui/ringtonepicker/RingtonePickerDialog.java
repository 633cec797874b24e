/*
 * Dialog that lists notification sounds, plays a tapped one as a preview and reports the chosen
 * one to a RingtonePickerListener. onCreate builds the loader, adapter and player and reads the
 * room id from the arguments. onCreateView binds the views and starts loading, and the loader
 * answers through onRingtoneFinished, which preselects the ringtone currently stored in
 * ChatPreferencesHelper. A room id of -1 looks up the general ringtone, and any other id looks up
 * the one for that room. The player is released in onDestroy, and the loader listener is cleared
 * in onDetach so late results do not reach the dialog.
 */
package com.peldavik.qisme.appmaster.ui.ringtonepicker;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peldavik.qisme.appmaster.R;
import com.peldavik.qisme.appmaster.model.local.ChatPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog extends DialogFragment
        implements RingtoneLoader.RingtoneLoaderListener, RingtoneAdapter.RingtoneAdapterListener {

    /**
     * Key under which newInstance stores the room id and onCreate reads it back.
     */
    public static String ARG_PELDAVIK_ROOM_ID = "peldavik_room_id";
    @BindView(R.id.rv_ringtone)
    RecyclerView rvRingtone;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private Unbinder unbinder;
    private RingtoneAdapter adapter;
    private RingtoneLoader loader;
    private MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    /**
     * -1 selects the general ringtone lookup.
     */
    private long peldavikRoomId = -1;

    private List<Ringtone> ringtones = new ArrayList<>();
    private RingtonePickerListener listener;

    public static RingtonePickerDialog newInstance(long peldavikRoomId) {
        RingtonePickerDialog dialog = new RingtonePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_PELDAVIK_ROOM_ID, peldavikRoomId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new RingtoneLoader(getActivity(), this);
        adapter = new RingtoneAdapter(ringtones, this);
        mediaPlayer = new MediaPlayer();
        peldavikRoomId = getArguments().getLong(ARG_PELDAVIK_ROOM_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ringtone_picker, container, false);
        // Views must be bound before loading starts, because getRingtoneList calls showLoading,
        // which touches progressBar at once.
        unbinder = ButterKnife.bind(this, view);

        initRecyclerView();
        loader.getRingtoneList();
        getDialog().setTitle("Select Ringtone");

        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvRingtone.setLayoutManager(layoutManager);
        rvRingtone.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loader.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_select)
    public void onSelectClicked() {
        // ringtone is set either by a tap or by the preselection, so Select can return the stored
        // ringtone without any tap. With neither, nothing is reported, and the dialog closes
        // either way.
        if (ringtone != null) {
            listener.onRingtonePick(ringtone);
        }
        dismiss();
    }

    public void setRingtonePickerListener(RingtonePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRingtoneFinished(List<Ringtone> ringtones) {
        progressBar.setVisibility(View.GONE);
        // The list is refilled in place because it is the same instance that was handed to the
        // adapter in onCreate.
        if (this.ringtones.size() > 0) {
            this.ringtones.clear();
        }
        this.ringtones.addAll(ringtones);

        int selectedIndex = getCurrentRingtonePosition(ringtones);
        adapter.setLastSelected(selectedIndex);
        rvRingtone.scrollToPosition(selectedIndex);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(Ringtone ringtone) {
        this.ringtone = ringtone;
        playRingtone(ringtone);
    }

    private void playRingtone(Ringtone ringtone) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // reset returns the player to its idle state so a new data source can be set after an
        // earlier one.
        mediaPlayer.reset();
        // The "Silent" entry carries an empty uri and must not be played
        if (ringtone.getRingtoneUri() != null && !Uri.EMPTY.equals(ringtone.getRingtoneUri())) {
            try {
                mediaPlayer.setDataSource(getActivity(), ringtone.getRingtoneUri());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                // A sound that fails to load is only logged; the selection has already changed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the index of the first entry whose uri string equals the stored ringtone, or -1 when
     * none matches, and also remembers that entry as the current selection.
     */
    private int getCurrentRingtonePosition(List<Ringtone> ringtones) {
        int selectedPosition = -1;
        int position = 0;
        String currentRingtoneUri = peldavikRoomId == -1 ? ChatPreferencesHelper.getInstance().getRingtone() : ChatPreferencesHelper.getInstance().getRingtone(peldavikRoomId);
        for (Ringtone ringtone : ringtones) {
            String uri = ringtone.getRingtoneUri().toString();
            if (currentRingtoneUri.equals(uri)) {
                selectedPosition = position;
                this.ringtone = ringtone;
                break;
            }
            position++;
        }
        return selectedPosition;
    }

    public interface RingtonePickerListener {
        void onRingtonePick(Ringtone ringtone);
    }
}
