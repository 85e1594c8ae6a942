/*
 * Shows a UserContactsRequest.ContactsBean from a mixed List<Object> as a row with the contact's
 * name, phone and an add button. The delegate claims positions by type and inflates
 * item_not_valid_contact. The holder finds its views once, and on bind it writes the texts and
 * attaches the bean to the row and the button as tags.
 */
package com.prinomex.ui.adapter2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.UserContactsRequest;
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public class NotValidContactDelegate extends AdapterDelegate<List<Object>> {
    /**
     * Taken from the activity once, so every holder is inflated with the activity's own inflater
     * and theme.
     */
    private LayoutInflater layoutInflater;

    public NotValidContactDelegate(Activity activity) {
        this.layoutInflater = activity.getLayoutInflater();
    }

    @Override
    protected boolean isForViewType(@NonNull List<Object> items, int position) {
        // Any ContactsBean matches, and the cast in onBindViewHolder relies on this check.
        return items.get(position) instanceof UserContactsRequest.ContactsBean;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactViewHolder(layoutInflater.inflate(R.layout.item_not_valid_contact, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((ContactViewHolder) holder).bindContact((UserContactsRequest.ContactsBean) items.get(position));
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, phoneText;
        private Button addButton;

        /**
         * Called only from the constructor, so these fields are set before any bind runs.
         */
        private void bindViews(View v) {
            nameText = (TextView) v.findViewById(R.id.usname);
            phoneText = (TextView) v.findViewById(R.id.phone);
            addButton = (Button) v.findViewById(R.id.add);
        }

        public ContactViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bindContact(UserContactsRequest.ContactsBean contact) {
            ((View) nameText.getParent().getParent()).setTag(contact);
            nameText.setText(contact.Name);
            phoneText.setText(contact.Phone);
            // The tag is replaced on each bind, so a recycled button always refers to the contact
            // at its current position.
            addButton.setTag(contact);
        }
    }
}
