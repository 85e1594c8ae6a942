/*
 * Builds a SuggestionAdapter from code. create copies the given context into the inherited field
 * before calling init, because init builds the LayoutInflater from that context.
 */
package com.prinomex.ui.adapter;

import android.content.Context;

public final class ContextSuggestionAdapter extends SuggestionAdapter {
    private Context rootContext;

    private ContextSuggestionAdapter(Context context) {
        this.rootContext = context;
        setup();
    }

    public static ContextSuggestionAdapter create(Context context) {
        return new ContextSuggestionAdapter(context);
    }

    private void setup() {
        this.context = this.rootContext;
        init();
    }

}
