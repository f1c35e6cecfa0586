/*
 * Filters the card list as the user types into the search field. After each change, the lowercased
 * query is matched as a substring against each card's lowercased name and label. The matches are
 * collected into administration.filteredCards, and a new adapter over them is installed. An empty
 * query restores the full card list. Before each change, the old text is stored in searchQuery.
 */
package de.tellalin.tellalin_library;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Iterator;

import de.tellalin.tellalin_library.data.CardListAdapter;
import de.tellalin.tellalin_library.data.ListItem;

 class SearchTextWatcher implements TextWatcher
{

    final MemoStep6SelectLessonAdministration administration;

    SearchTextWatcher(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
    {
        administration = memostep6selectlessonadministration;
    }

    public void afterTextChanged(Editable s)
    {
        // Runs only while the search field has focus, so text set while it is unfocused does not
        // filter.
        if(administration.searchText.hasFocus())
        {
            String query = s.toString().toLowerCase();
            if(query.length() > 0)
            {
                // filteredCards is rebuilt in place on every keystroke. Query "ver" keeps a card
                // named "Verb", since its lower name "verb" contains it, and drops one named
                // "Noun".
                administration.filteredCards.clear();
                ListItem item;
                for(Iterator iterator = administration.cards.iterator(); iterator.hasNext();)
                {
                    item = (ListItem)iterator.next();
                    if(!item.getLowerName().contains(query) && !item.getLowerLabel().contains(query))
                        continue;
                    administration.filteredCards.add(item);
                }

                administration.cardAdapter = new CardListAdapter((Activity)administration.context, administration.filteredCards);
            } else
            {
                // Clearing the query shows administration.cards again instead of an empty filtered
                // list.
                administration.cardAdapter = new CardListAdapter((Activity)administration.context, administration.cards);
            }
            administration.listView.setAdapter(administration.cardAdapter);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Stores the text as it was before the edit, lowercased.
        administration.searchQuery = s.toString().toLowerCase();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
