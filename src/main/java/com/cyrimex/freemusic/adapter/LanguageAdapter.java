package com.cyrimex.freemusic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.library.util.LocaleHelper;

import java.util.List;

/**
 * Adapter for language selection RecyclerView
 * Displays available languages with current language highlighted
 */
public class LanguageAdapter extends BaseRecyclerAdapter<String> {
    /**
     * The constructor sets this. A null value would match no row, since equalsIgnoreCase(null) is
     * false.
     */
    private String selectedLanguage = null;

    public LanguageAdapter(List<String> items) {
        super(items);

        // Initialize selected language
        loadSelectedLanguage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.drawer_language_list_item;
    }

    @Override
    public void bindItem(BaseViewHolder holder, String item) {
        TextView title = holder.findView(R.id.drawer_language_title);
        ImageView selected = holder.findView(R.id.drawer_language_select);

        // Parse language display name and code from item
        // Format is "displayname#languagecode"
        String displayName = splitItem(item)[0].trim();
        
        // Set the language display name
        title.setText(displayName);
        
        // Every item must contain "#". Without it the split has one element and this index throws.
        String languageCode = splitItem(item)[1];
        
        // Check if this is the selected language
        if (languageCode.equalsIgnoreCase(selectedLanguage)) {
            selected.setImageResource(R.drawable.ic_choose_playlist_prd);
        } else {
            selected.setImageResource(R.drawable.ic_choose_playlist);
        }
    }
    
    /**
     * Split the item string into display name and language code
     * @param item Format "displayname#languagecode"
     * @return Array with [displayName, languageCode]
     */
    private String[] splitItem(String item) {
        // The regex "#" has no special meaning, so it splits literally. Parts after the second are
        // ignored.
        return item.split("#");
    }

    /**
     * Load the currently selected language
     */
    public void loadSelectedLanguage() {
        // Call again after the app language changes so the mark follows it.
        selectedLanguage = LocaleHelper.getCurrentLanguage();
        notifyDataSetChanged();
    }
}
