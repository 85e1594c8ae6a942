/*
 * Lists map search suggestions. Each row shows the suggestion's key as the address and its city
 * plus district as a second line, which is hidden when both are empty. setSuggestions replaces the
 * data from outside, and getFilter narrows it by a typed constraint, publishing the matches
 * through setSuggestionList, which replaces the current list. Because of that, a later filter
 * searches only the previous matches until setSuggestions supplies a full list again. init must
 * run after the context is set, because getView inflates rows with the inflater it creates.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    @RootContext
    Context context;

    private LayoutInflater inflater;
    private List<SuggestionInfo> suggestions;

    private Filter filter;

    @AfterInject
    void init() {
        inflater = LayoutInflater.from(context);
    }

    public void setSuggestions(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return getKeyword(position);
    }

    /**
     * Returns the suggestion's key for the row, or an empty string when there is no list or the
     * entry is null.
     */
    public String getKeyword(int position) {
        String key = "";
        if (suggestions != null) {
            SuggestionResult.SuggestionInfo info = suggestions.get(position);
            key = info == null ? "" : info.key;

        }
        return key;
    }

    public SuggestionInfo getSuggestion(int position) {
        return suggestions == null ? null : suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_search, null);
        }
        SuggestionInfo suggestionInfo = suggestions.get(position);
        TextView address = (TextView) ViewCache.findCachedView(convertView, R.id.sug_address);
        TextView city = (TextView) ViewCache.findCachedView(convertView, R.id.sug_city);

        String addr = suggestionInfo.key == null ? "" : suggestionInfo.key;
        address.setText(addr);


        String strCity = suggestionInfo.city == null ? "" : suggestionInfo.city;

        // City and district are joined without a separator, so city "A" with district "B" gives
        // "AB". A null city with an empty district gives an empty line, which is then hidden.
        strCity += TextUtils.isEmpty(suggestionInfo.district) ? "" : suggestionInfo.district;
        if (TextUtils.isEmpty(strCity)) {
            strCity = "";
        }

        city.setText(TextUtils.isEmpty(strCity) ? "" : strCity);
        city.setVisibility(TextUtils.isEmpty(strCity) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Creates one filter lazily and reuses it for every query.
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    private class SuggestionFilter extends Filter {

        public ArrayList<SuggestionInfo> matches = new ArrayList<SuggestionInfo>();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Matching ignores case: the constraint is lowercased here, and each city and key is
            // lowercased below.
            if (!TextUtils.isEmpty(prefix)) {
                prefix = prefix.toString().toLowerCase();
            }
            // With no suggestions, the results carry no values, so publishResults leaves the list
            // as it is.
            if (suggestions == null) {
                return results;
            }
            // A null or empty constraint matches the whole list.
            if ((prefix == null) || (prefix.equals(""))) {
                matches = (ArrayList<SuggestionInfo>) suggestions;
            } else {
                matches = new ArrayList<SuggestionResult.SuggestionInfo>();
                for (int i = 0; i < suggestions.size(); i++) {
                    SuggestionInfo suggestion = suggestions.get(i);

                    String city = suggestion.city == null ? "" : suggestion.city.toLowerCase();
                    String key = suggestion.key == null ? "" : suggestion.key.toLowerCase();
                    // A suggestion matches when the constraint appears anywhere in its city or
                    // key, not only at the start, so "road" matches the key "Park Road".
                    if (city.contains(prefix.toString()) || key.contains(prefix.toString())) {
                        matches.add(suggestion);
                    }
                }
            }
            results.values = matches;
            results.count = matches.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<SuggestionInfo> values = ((ArrayList<SuggestionInfo>) results.values);
            // Only a non-empty result replaces the list, so a constraint with no matches leaves
            // the previous suggestions showing.
            if (values != null && !values.isEmpty()) {
                setSuggestionList(values);
            }
        }
    }

    /**
     * The filter uses this method, not setSuggestions, to swap in its matches.
     */
    public void setSuggestionList(ArrayList<SuggestionResult.SuggestionInfo> matches) {
        this.suggestions = matches;
        super.notifyDataSetChanged();
    }
}
