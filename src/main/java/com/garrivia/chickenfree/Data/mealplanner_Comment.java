package com.garrivia.chickenfree.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One meal plan: its title, the recipe (name, short code, image) and when it is planned ({@code date} "dd/MM/yy",
 * {@code time} "HH:mm"); {@code date_display} is the day heading the meal plan list shows for it.
 */
public class mealplanner_Comment {
    private String planner_title = "";
    private String recipe_name = "";
    private String url = "";
    private String imgurl = "";
    private String date = "";
    private String time = "";
    private String date_display = "";

    /** The planned date and time; the epoch when they cannot be read. */
    public Date getActualDate() {
        try {
            return new SimpleDateFormat("dd/MM/yy HH:mm", Locale.ENGLISH).parse(date + " " + time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public String getPlanner_title() {
        return planner_title;
    }

    public void setPlanner_title(String planner_title) {
        this.planner_title = planner_title;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    public void setRecipe_name(String recipe_name) {
        this.recipe_name = recipe_name;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate_display() {
        return date_display;
    }

    public void setDate_display(String date_display) {
        this.date_display = date_display;
    }
}
