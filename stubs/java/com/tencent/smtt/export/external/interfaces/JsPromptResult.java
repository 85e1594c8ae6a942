// Stand-in for Tencent X5's JsPromptResult: the answer to a JavaScript prompt dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
