package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

import java.util.ArrayList;

public class GoalAdapter extends RecyclerView.Adapter<GoalAdapter.GoalViewHolder> {
    Context context;
    View rowView;
    ArrayList<String> goals;

    public GoalAdapter(Context context, ArrayList<String> goals) {
        this.context = context;
        this.goals = goals;
    }

    @Override
    public void onBindViewHolder(GoalViewHolder holder, int position) {
        holder.goalText.setText(goals.get(position));
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(context).inflate(R.layout.goal_data, parent, false);
        return new GoalAdapter.GoalViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return Math.min(goals.size(), 5);
    }

    public static class GoalViewHolder extends RecyclerView.ViewHolder {
        TextView goalText;
        public GoalViewHolder(View itemView) {
            super(itemView);
            goalText = itemView.findViewById(R.id.goalTextView);
        }
    }
}
