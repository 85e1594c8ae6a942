package com.prinomex.ccxinterface;

import com.prinomex.bean.QuestionElement;

/**
 * Sends a message element again after it failed.
 */
public interface MsgResend {
    public void resend(QuestionElement element);
}
