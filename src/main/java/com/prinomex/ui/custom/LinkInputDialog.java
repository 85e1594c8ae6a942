package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prinomex.R;

import jp.wasabeef.richeditor.a;

/**
 * 插入链接对话窗：link text and address. Confirming runs the caller's listener (which calls
 * fillElement) and closes the dialog; update prefills the inputs from an existing link.
 */
public class LinkInputDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener yesListener;
    private EditText textInput;
    private EditText urlInput;
    private a pendingElement;

    public LinkInputDialog(Context context, View.OnClickListener yesListener) {
        super(context, R.style.dialog);
        this.yesListener = yesListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_input);
        textInput = (EditText) findViewById(R.id.link_text);
        urlInput = (EditText) findViewById(R.id.link_url);
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        if (pendingElement != null) {
            update(pendingElement);
        }
    }

    /**
     * Copies the inputs into the element: b is the link text and c the address.
     */
    public void fillElement(a element) {
        element.b = textInput.getText().toString().trim();
        element.c = urlInput.getText().toString().trim();
    }

    /**
     * Shows an existing link in the inputs. Before the dialog is first shown, the element is kept
     * and shown once the views exist.
     */
    public void update(a element) {
        if (textInput == null) {
            pendingElement = element;
            return;
        }
        textInput.setText(element.b);
        urlInput.setText(element.c);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes && yesListener != null) {
            yesListener.onClick(v);
        }
        dismiss();
    }
}
