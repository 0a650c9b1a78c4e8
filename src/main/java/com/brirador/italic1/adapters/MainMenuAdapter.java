/*
 * Binds a list of MenuItem rows, each an icon resource and a label, into RecyclerView rows
 * inflated from menu_item, and reports taps to the AdapterCallback supplied by the owner. The
 * adapter keeps the caller's list reference rather than a copy, so the item count and the bound
 * rows follow whatever that list holds when RecyclerView asks.
 */
package com.brirador.italic1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirador.italic1.R;

import java.util.List;

/**
 * Lists menu rows of an icon and a text; a tap on a row calls back with its position.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.RecyclerViewHolder> {

    public interface AdapterCallback {
        void onItemClicked(int menuPosition);
    }

    private final Context context;
    private final List<MenuItem> dataSource;
    private final AdapterCallback callback;

    public MainMenuAdapter(Context context, List<MenuItem> dataSource, AdapterCallback callback) {
        this.context = context;
        this.dataSource = dataSource;
        this.callback = callback;
    }

    /**
     * Holds the icon and label views once, so binding does not search the row layout again each
     * time.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        final ImageView menuIcon;
        final TextView menuText;

        RecyclerViewHolder(View view) {
            super(view);
            menuIcon = view.findViewById(R.id.menu_icon);
            menuText = view.findViewById(R.id.menu_text);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        MenuItem item = dataSource.get(position);
        holder.menuIcon.setImageResource(item.getImage());
        holder.menuText.setText(item.getText());
        // Reads the position at click time, not the one at bind time, so a row that has moved
        // since binding still reports its current index.
        holder.itemView.setOnClickListener(view -> callback.onItemClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
}
