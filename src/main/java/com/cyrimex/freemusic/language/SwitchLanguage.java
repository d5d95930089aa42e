/*
 * A language picker screen built on the title-bar activity. It lays out a vertical list in
 * onContentSet, and fills that list from the internal_languages string array in loadData. Choosing
 * a row saves and applies that row's language code, then refreshes the adapter's selection and the
 * title. Back reopens the settings screen.
 */
package com.cyrimex.freemusic.language;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.LanguageAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.LocaleHelper;
import com.cyrimex.freemusic.main.SettingActivity;

import java.util.Arrays;

public class SwitchLanguage extends BaseLibraryItem {

    private RecyclerView languageList = null;
    private LanguageAdapter adapter = null;
    private String[] languages = null;

    @Override
    protected String getTitleText() {
        return getString(R.string.drawer_language_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_language_layout);
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    @Override
    protected void loadData() {
        // The array is kept in a field because the click listener indexes it by the clicked row
        // position.
        languages = getResources().getStringArray(R.array.internal_languages);
        adapter = new LanguageAdapter(Arrays.asList(languages));

        // languageList is set in onContentSet, which runs from setContentView in onCreate, so it
        // exists before onStart calls loadData.
        languageList.setAdapter(adapter);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Entries have the form "<label>#<language code>"
                LocaleHelper.saveAndApplyLanguage(SwitchLanguage.this,
                        splitEntry(languages[position])[1]);

                // This is called after the locale is applied, so the adapter can mark the language
                // that is now in use.
                adapter.loadSelectedLanguage();
                // getTitleText reads a string resource, so after the locale changes it returns the
                // title in the new language.
                getTitleView().setTitle(getTitleText());
            }
        });
    }



    /**
     * The base class already calls finish(). The activity then reopens SettingActivity with
     * CLEAR_TOP, which removes the activities above an existing settings instance, and returns to
     * it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onContentSet() {
        getTitleView().setTitle(getTitleText());
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getTitleView().setTitltColor(Color.WHITE);
        languageList = (RecyclerView) findViewById(R.id.drawer_language_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        languageList.setLayoutManager(llm);
        languageList.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
    }

    /**
     * Splits a "label#code" entry. An entry without '#' gives a one-element array, and reading
     * index 1 then throws.
     */
    private String[] splitEntry(String entry) {
        return entry.split("#");
    }
}
