/*
 * Backs a checklist of audio tracks chosen for download. Tracks arrive in pages through addTracks.
 * The selection is a map from track id to download size, and membership tests, the selected id
 * list and the pending totals all read that one map. Pending count and size leave out tracks whose
 * download status from XmDownloadManager is anything other than NOADD. The activity's select-all
 * flag is read when new pages arrive, to auto-select them, and in getView, where it makes every
 * check show as selected.
 */
package com.prinomex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ui.SelectVoiceListActivity;
import com.prinomex.util.CCXUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrackSelectAdapter extends BaseAdapter {

    private int colorEnabled;
    private int colorDisabled;

    /**
     * Keys are the selected ids and values are the sizes recorded when each was selected. TreeMap
     * keeps the ids ascending in getSelectedIds.
     */
    private Map<Long,Long> trackSizes;

    private SelectVoiceListActivity activity;

    /**
     * Holds the first list passed to addTracks, so later pages are appended into that same list
     * object.
     */
    private List<Track> tracks;

    public TrackSelectAdapter(SelectVoiceListActivity activity) {
        this.activity = activity;
        this.trackSizes = new TreeMap<>();

        this.colorEnabled = activity.getResources().getColor(R.color.v2_color_1);
        this.colorDisabled = activity.getResources().getColor(R.color.v2_color_3);
    }

    public void addTracks(List<Track> moreTracks) {
        if (moreTracks == null) return;

        if (tracks == null) {
            // Adopts the list itself rather than a copy, so a caller that keeps and edits it
            // changes the adapter's data.
            tracks = moreTracks;
        } else {
            tracks.addAll(moreTracks);
        }

        // Only the new page is added to the selection here. Earlier pages were handled when they
        // arrived or by selectAll.
        if (activity.isSelectAllChecked()) {
            for(Track t : moreTracks){
                trackSizes.put(t.getDataId(),t.getDownloadSize());
            }
        }

        notifyDataSetChanged();
    }

    public List<Long> getSelectedIds(){
        ArrayList<Long> selected = new ArrayList<>();
        selected.addAll(trackSizes.keySet());
        return selected;
    }

    public boolean isAllSelected() {
        if (trackSizes == null || tracks == null) return false;

        // True only when every loaded track's id is in the selection.
        for (Track t : tracks) {
            if (!trackSizes.containsKey(t.getDataId())) return false;
        }
        // An empty track list, as after clearTracks, passes the loop and returns true.
        return true;
    }

    public void selectAll() {
        if (tracks == null) return;

        for (Track t : tracks) {
            trackSizes.put(t.getDataId(),t.getDownloadSize());
        }
        notifyDataSetChanged();
    }

    public void clearTracks() {
        // The selection is kept, so ids of cleared tracks still count in getSelectedIds and the
        // pending totals.
        if (tracks != null) tracks.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(Long trackId) {
        return trackSizes.containsKey(trackId);
    }

    public int getPendingCount() {
        int count = trackSizes.size();
        for (Long id : trackSizes.keySet()) {
            // Example: 5 selected ids, of which 2 already have a status other than NOADD, gives 3.
            if (XmDownloadManager.getInstance().getSingleTrackDownloadStatus(id) != DownloadState.NOADD) {
                count--;
            }
        }

        return count;
    }

    public long getTotalPendingSize() {
        long size = 0L;
        for (Long id : trackSizes.keySet()) {
            // Uses the size recorded at selection time, not a value read again from the track.
            long trackSize = trackSizes.get(id);
            if (XmDownloadManager.getInstance().getSingleTrackDownloadStatus(id) == DownloadState.NOADD) {

                size += trackSize;
            }
        }

        return size;
    }

    public void clearSelection() {
        if (trackSizes != null) trackSizes.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles whatever the row's enabled state. getView only disables the check view.
     */
    public void toggleTrack(Track track) {
        Long trackId = track.getDataId();
        if (trackSizes.containsKey(trackId)) {
            trackSizes.remove(trackId);
        } else {
            trackSizes.put(trackId,track.getDownloadSize());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == tracks ? 0 : tracks.size();
    }

    public Track getTrack(int position) {
        return tracks.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are track data ids rather than positions.
        return tracks.get(position).getDataId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TrackViewHolder holder;

        if (null != convertView) {
            holder = (TrackViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_voice,
                    parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }

        Track track = tracks.get(position);

        holder.name.setText(track.getTrackTitle());

        // A row is enabled only when the track is not yet added to the download manager and the
        // track allows download.
        if (XmDownloadManager.getInstance().getSingleTrackDownloadStatus(track.getDataId()) == DownloadState.NOADD && track.isCanDownload()) {
            holder.name.setTextColor(colorEnabled);
            holder.check.setTextColor(colorEnabled);
            holder.check.setEnabled(true);
        } else {
            holder.name.setTextColor(colorDisabled);
            holder.check.setTextColor(colorDisabled);
            holder.check.setEnabled(false);
        }

        // Select-all takes priority over the map, so a row can show as selected even when its id
        // is not in trackSizes.
        holder.check.setSelected(activity.isSelectAllChecked() || trackSizes.containsKey(track.getDataId()));

        holder.check.setTag(position);

        // The check label shows the track's download size passed through CCXUtil.getSByK.
        holder.check.setText(CCXUtil.getSByK(track.getDownloadSize()));

        return convertView;
    }

    private TrackViewHolder createViewHolder(View convertView) {
        TrackViewHolder holder = new TrackViewHolder();

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.check = (TextView) convertView.findViewById(R.id.check);
        return holder;
    }

    static class TrackViewHolder {
        TextView name;
        TextView check;
    }
}
