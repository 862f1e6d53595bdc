package stories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Blogs.stories.StoriesActivity;

import java.util.ArrayList;

/** A horizontal row of story icons; a tap plays that story in StoriesActivity (extra "dietData" = the story's id). */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {
    Context context;
    ArrayList<Story> stories;

    public StoryAdapter(Context context, ArrayList<Story> stories) {
        this.context = context;
        this.stories = stories;
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryViewHolder(LayoutInflater.from(context).inflate(R.layout.story_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {
        Story story = stories.get(position);
        holder.name.setText(story.getName());
        Glide.with(context).load(story.getIconUrl()).circleCrop().into(holder.icon);
        if (story.getCornerImageUrl().equals("")) {
            holder.corner.setVisibility(View.GONE);
        } else {
            holder.corner.setVisibility(View.VISIBLE);
            Glide.with(context).load(story.getCornerImageUrl()).into(holder.corner);
        }
        try {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(6, Color.parseColor(story.getBorderColor()));
            holder.icon.setBackground(ring);
        } catch (Exception e) {
            holder.icon.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StoriesActivity.class);
                intent.putExtra("dietData", story.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, corner;
        TextView name;

        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.storyIconImage);
            corner = itemView.findViewById(R.id.storyCornerImage);
            name = itemView.findViewById(R.id.storyNameText);
        }
    }
}
