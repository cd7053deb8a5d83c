/*
 * Shows a list of cast entries in a RecyclerView, with each row inflated from one layout and
 * filled with an actor name, a role and a director marker. setItems replaces the whole backing
 * list and refreshes every row, and onBindViewHolder then reads entries by position from that
 * list.
 */
package pl.wp.programtv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pl.wp.programtv.old.R;

public class CastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount gives 0 before setItems is called. setItems replaces it by
     * reference with the caller's list.
     */
    ArrayList<CastMember> items = new ArrayList<>();

    public void setItems(ArrayList<CastMember> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cast_program_item, parent, false);
        return new CastViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only CastViewHolder, whatever the view
        // type.
        CastViewHolder castViewHolder = (CastViewHolder) holder;
        CastMember member = items.get(position);
        castViewHolder.actorText.setText(member.actor);
        castViewHolder.roleText.setText(member.role);
        // Both branches are needed because holders are recycled. Without the GONE branch, a row
        // that once showed a director would keep the marker when rebound to a non-director entry.
        if (member.isDirector) {
            castViewHolder.directorView.setVisibility(View.VISIBLE);
        } else {
            castViewHolder.directorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CastViewHolder extends RecyclerView.ViewHolder {

        TextView actorText;
        TextView roleText;
        View directorView;

        public CastViewHolder(View itemView) {
            super(itemView);
            actorText = (TextView) itemView.findViewById(R.id.cast_text_actor);
            roleText = (TextView) itemView.findViewById(R.id.cast_text_role);
            directorView = itemView.findViewById(R.id.cast_program_director);
        }

    }

    public static class CastMember {

        public String actor;
        public String role;
        /**
         * The field is boxed, but the constructor fills it from a primitive, so an entry built
         * through it starts non-null when onBindViewHolder unboxes it.
         */
        public Boolean isDirector;

        public CastMember(String actor, String role, boolean isDirector) {
            this.actor = actor;
            this.role = role;
            this.isDirector = isDirector;
        }
    }


}
