/*
 * Shows an incoming voice message (ElementLeftAudio) in a chat-style RecyclerView, with a play
 * area and a speech-to-text button. Whenever isForViewType matches an audio item, it also asks
 * AsyncAudioLoader to preload the decrypted audio URL, so the same URL can be requested many
 * times. The holder shows the sender avatar and one of three states: translated text, an
 * in-progress indicator (status 3), or the to-text button. Tapping that button sets status 3,
 * rebinds and, if the host activity implements TranslateAudioCallback, requests a translation.
 * Tapping the audio view plays the decrypted URL through audioUtils, and release shuts down both
 * the loader and playback.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.bean.ElementLeftAudio;
import com.prinomex.bean.QuestionElement;
import com.prinomex.ccxinterface.TranslateAudioCallback;
import com.prinomex.secure.SecureUtils;
import com.prinomex.util.AudioUtils;
import com.prinomex.widget.AsyncAudioLoader;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class LeftAudioDelegate extends AdapterDelegate<List<QuestionElement>> {

    private LayoutInflater inflater;
    private AsyncAudioLoader audioLoader;
    private AudioUtils audioUtils;
    /**
     * Null when the host activity does not implement TranslateAudioCallback; the holder checks for
     * null before calling it.
     */
    private TranslateAudioCallback translateCallback;

    public LeftAudioDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
        if (activity instanceof TranslateAudioCallback) {
            translateCallback = (TranslateAudioCallback) activity;
        }
        audioLoader = new AsyncAudioLoader();
        audioUtils = AudioUtils.getInstance();
        // The AudioUtils instance comes from getInstance and is configured with this activity
        // before any holder can play audio through it.
        audioUtils.initConfig(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<QuestionElement> items, int position) {
        QuestionElement element = items.get(position);
        boolean isAudio = element instanceof ElementLeftAudio;
        if (isAudio) {
            ElementLeftAudio audio = (ElementLeftAudio) element;
            // Preloading happens during type matching rather than binding, so it starts as soon as
            // the adapter asks about the position. The null second argument passes no callback for
            // the load.
            audioLoader.loadAudio(SecureUtils.decrypt(audio.audioUrl), null);
        }

        return isAudio;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LeftAudioViewHolder(inflater.inflate(R.layout.item_left_msg_audio, parent, false), translateCallback, audioUtils);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<QuestionElement> items, int position, @NonNull RecyclerView.ViewHolder aHolder, @NonNull List<Object> payloads) {
        LeftAudioViewHolder holder = (LeftAudioViewHolder) aHolder;
        ElementLeftAudio element = (ElementLeftAudio) items.get(position);
        holder.bind(element);
    }

    /**
     * Shuts down the preload loader and releases playback held by audioUtils; nothing here
     * restarts them, so the delegate should not be used to preload or play afterwards.
     */
    public void release() {
        audioLoader.shutDown();
        audioUtils.releaseMusic();
    }

    private static class LeftAudioViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private View audioView;
        private View translateResultLayout;
        private TextView translateResultText;
        private ImageButton toTextButton;
        private ProgressBar translatingIndicator;

        LeftAudioViewHolder(View itemView, final TranslateAudioCallback callback, final AudioUtils audioUtils) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            translateResultText = itemView.findViewById(R.id.translate_result);
            toTextButton = itemView.findViewById(R.id.toText);
            translateResultLayout = itemView.findViewById(R.id.translate_result_layout);
            audioView = itemView.findViewById(R.id.audio_view);
            translatingIndicator = itemView.findViewById(R.id.translating);

            toTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The element comes from the tag set in bind, so a recycled view acts on the
                    // item it currently shows. A null tag (view not yet bound) does nothing.
                    ElementLeftAudio audioElement = (ElementLeftAudio) v.getTag();
                    if (audioElement != null) {
                        // Status is set to 3 and the view rebound before the request is sent, so
                        // the progress indicator replaces the button at once.
                        audioElement.status = 3;
                        bind(audioElement);
                        if (callback != null) {
                            callback.requestTranslateAudio(audioElement);
                        }
                    }
                }
            });

            audioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElementLeftAudio audioElement = (ElementLeftAudio) v.getTag();
                    if (audioElement != null) {
                        // The stored URL is encrypted and is decrypted on each tap before
                        // playback.
                        audioUtils.playMusicFromNetWhenNoLocal(SecureUtils.decrypt(audioElement.audioUrl));
                    }
                }
            });
        }

        /**
         * Non-empty translateText takes priority over status. Status 3 without text shows only the
         * indicator, and any other status shows only the to-text button. Each branch sets all
         * three views, so a recycled holder does not keep a previous item's state.
         */
        private void bind(ElementLeftAudio audio) {
            try {
                Glide.with(icon.getContext()).load(audio.doctorFaceUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.prinomex).error(R.drawable.msg_image_load_fail)).into(icon);
                if (!TextUtils.isEmpty(audio.translateText)) {
                    translateResultLayout.setVisibility(View.VISIBLE);
                    translateResultText.setText(audio.translateText);
                    toTextButton.setVisibility(View.GONE);
                    translatingIndicator.setVisibility(View.GONE);
                } else {
                    if (audio.status == 3) {
                        translatingIndicator.setVisibility(View.VISIBLE);
                        translateResultLayout.setVisibility(View.GONE);
                        toTextButton.setVisibility(View.GONE);
                    } else {
                        translatingIndicator.setVisibility(View.GONE);
                        translateResultLayout.setVisibility(View.GONE);
                        toTextButton.setVisibility(View.VISIBLE);
                    }
                }

                toTextButton.setTag(audio);
                audioView.setTag(audio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
