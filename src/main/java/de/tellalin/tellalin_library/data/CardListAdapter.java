package de.tellalin.tellalin_library.data;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.tellalin.tellalin_library.LayoutResources;
import de.tellalin.tellalin_library.ViewIds;

import java.util.List;

/*
Custom ArrayAdapter is used since each list item is backed by an object, not just the card text value.
*/
public class CardListAdapter extends ArrayAdapter {
    
    private final Activity activity;
    private final List allCards;
    private List cards;
    
    public CardListAdapter(Activity context, List cards) {
        super(context, LayoutResources.card_list_item, cards);
        this.activity = context;
        this.cards = cards;
        allCards = cards;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        /*
        When a list item is created, the view holder is stored as the view's tag and later retrieved using getTag().
        This way findViewById() is called only once for each list item.
        */
        
        View itemView = convertView;
        
        if (itemView == null) {
            
            LayoutInflater inflater = activity.getLayoutInflater();
            itemView = inflater.inflate(LayoutResources.card_list_item, null);
            
            ItemViewHolder holder = new ItemViewHolder();
            holder.titleView = (TextView) itemView.findViewById(ViewIds.card_list_q);
            holder.subtitleView = (TextView) itemView.findViewById(ViewIds.card_list_s);
            holder.checkBox = (CheckBox) itemView.findViewById(ViewIds.check);
            holder.valueView = (TextView) itemView.findViewById(ViewIds.card_level);
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, holder));
            
            itemView.setTag(holder);
            holder.checkBox.setTag(cards.get(position)); 
        }
        else {
            ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
            holder.checkBox.setTag(cards.get(position));
        }
        
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        holder.titleView.setText(((ListItem) cards.get(position)).getName());
        holder.subtitleView.setText(((ListItem) cards.get(position)).getLabel());
        holder.checkBox.setChecked(((ListItem) cards.get(position)).isChecked());
        holder.valueView.setText(String.format("L: %d", ((ListItem) cards.get(position)).getLevel()));
        return itemView;
    }
    
}
