package com.prinomex.ccxinterface;

import com.prinomex.bean.ElementLeftAudio;

/**
 * Asks the host to translate a received voice message to text.
 */
public interface TranslateAudioCallback {
    public void requestTranslateAudio(ElementLeftAudio element);
}
