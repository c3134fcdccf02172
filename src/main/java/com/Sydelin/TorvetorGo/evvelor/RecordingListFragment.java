/*
 * Shows one camera's recordings and opens the video screen for a tapped one. onCreateView reads
 * the recordings array and the camera from the fragment arguments. It sets a header with the count
 * and backs the list with a RecordingListAdapter. A tap builds a new bundle with the camera, the
 * chosen recording and the full array, then navigates to EvveLorVideoFragment through
 * MainActivity.
 */
package com.Sydelin.TorvetorGo.evvelor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;

import java.util.Arrays;

import adapter.RecordingListAdapter;

public class RecordingListFragment extends Fragment {
    public TextView headerText;
    public ListView listView;
    public RecordingListAdapter adapter;
    public View rootView;
    public EvveLorRecording[] recordings;
    public VEDVRCamera camera;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        // The serialized array may come back as a plain Object[], so it is copied into a new
        // EvveLorRecording[]; the "recordings" argument must be present or this throws.
        recordings = Arrays.copyOf(
                (Object[]) getArguments().getSerializable("recordings"),
                ((Object[]) getArguments().getSerializable("recordings")).length,
                EvveLorRecording[].class);
        camera = VEDVRCamera.fromBundle(b);

        this.rootView = inflater.inflate(R.layout.fragment_recording_list, container, false);
        this.listView = this.rootView.findViewById(R.id.recording_list);
        this.headerText = rootView.findViewById(R.id.header_text);

        // A count of exactly 1 picks the singular header string; 0 or 3, for example, pick the
        // plural one.
        int resId = (listView != null ? this.recordings.length : 0) == 1 ?
                R.string.TvListRecordingsSingleFound : R.string.TvListRecordingsFound;

        String headerMessage = String.format(
                getResources().getString(resId),
                this.recordings.length
        );

        headerText.setText(headerMessage);
        adapter = new RecordingListAdapter(recordings,getContext());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Entries that are Strings are not recordings, so tapping them does nothing.
            if(adapter.items.get(i) instanceof String) {
                return;
            }
            EvveLorRecording recording = (EvveLorRecording) adapter.items.get(i);
            EvveLorVideoFragment videoFragment = new EvveLorVideoFragment();
            Bundle bundle = new Bundle();
            VEDVRCamera.toBundle(camera, bundle);
            bundle.putSerializable("recording", recording);
            // The whole original array is passed on, so the video screen keeps the full list.
            bundle.putSerializable("recordings", getArguments().getSerializable("recordings"));
            videoFragment.setArguments(bundle);
            ((MainActivity) getActivity()).navigateTo(videoFragment);
        });

        return this.rootView;
    }
}
