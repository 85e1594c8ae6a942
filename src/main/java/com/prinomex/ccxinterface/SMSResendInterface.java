/*
 * Contract for objects that resend a code and expose their SmsContent.
 */
package com.prinomex.ccxinterface;

import com.prinomex.util.SmsContent;

public interface SMSResendInterface {
    public void resendCode();
    public SmsContent getSmsContent();
}
