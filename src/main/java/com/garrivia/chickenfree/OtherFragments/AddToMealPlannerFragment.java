/*
 * Screen that schedules a meal plan for a recipe passed in the fragment arguments. The date card
 * opens a date picker, onDateSet writes the day into the shared calendar and opens a time picker,
 * and onTimeSet adds hour and minute, so a full date needs both dialogs in that order. The save
 * card checks the date, time and name, inserts the plan through the planner database if the name
 * is new, sets two alarm reminders from the calendar, sends the plan to a remote URL, logs
 * analytics and leaves the screen. The cover image follows keyword matches on the lowercase event
 * name, with fallbacks based on the hour.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.foodsearchx.R;
import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.NotificationPublisher;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements both picker listener interfaces so the date and time dialogs, created with this
 * fragment as callback, report their results back here.
 */
public class AddToMealPlannerFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    /**
     * Comes from MainActivity when possible, otherwise a fresh instance is built in onViewCreated.
     */
    BaseValues baseValues;
    Recipe recipe;
    mealplanner_SqlOperations plannerDb;
    ImageView coverImage;
    /**
     * Created with the current time in onViewCreated. onDateSet and onTimeSet overwrite its
     * fields, and scheduleNotification clones it to derive reminder times, so it must exist before
     * either picker reports back.
     */
    Calendar calendar;
    /**
     * eventDate and eventTime stay empty until the pickers fill them, and the save handler refuses
     * to save while either is empty. eventName holds the lowercase text from the watcher and is
     * used only for keyword matching of the cover image.
     */
    String eventTime = "", eventDate = "", eventName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The callback is enabled from the start, so every back press on this screen goes to
            // MainActivity.handleBackPress. A cast failure there is only printed.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Passing this fragment as LifecycleOwner ties the callback to the fragment, so it
                // is removed automatically when the fragment is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(com.garrivia.arabicrecipes.R.layout.mealplanner_popup, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        // Title, app bar and scroll panel updates each have their own try, so a failure in one
        // still lets the others run.
        try {
            getActivity().setTitle(getString(com.garrivia.arabicrecipes.R.string.schedule_meal_plan));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * The content intent reopens MainActivity with the event title as tag and a message carrying
     * only the calendar's 24-hour hour, for example "Lunch Time: 13". Both reminders use request
     * code 0 and the same target, and extras do not make PendingIntents distinct, so with
     * FLAG_UPDATE_CURRENT the second build refreshes the extras of the same PendingIntent.
     */
    private Notification buildNotification(String desc, String eventTitle) {
        Intent resultIntent = new Intent(getActivity(), MainActivity.class);
        resultIntent.putExtra("deeplinkURL", "recipes.example/mealplan");
        resultIntent.putExtra("message", eventTitle + " Time: " + calendar.get(Calendar.HOUR_OF_DAY));
        resultIntent.putExtra("tag", eventTitle);
        resultIntent.putExtra("notifyID", 192);
        PendingIntent resultPendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            resultPendingIntent = PendingIntent.getActivity(
                    getActivity(),
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        else
            resultPendingIntent = PendingIntent.getActivity(
                    getActivity(),
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        // Posts on the channel id "Others". On Android 8 and later a notification only shows if a
        // channel with that id has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), "Others")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(eventTitle)
                .setContentText(desc)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(resultPendingIntent);
        return builder.build();
    }

    // Sets an alarm that fires the given number of hours relative to the planned meal time
    private void scheduleNotification(Notification notification, int delay, int hour) {
        try {
            Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
            notificationIntent.putExtra("notification-id", 1 );
            notificationIntent.putExtra("notification", notification);
            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A request code taken from the clock and truncated to int gives each reminder its
                // own broadcast PendingIntent, since the two intents otherwise compare equal and
                // would replace each other.
                pendingIntent = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                pendingIntent = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            long futureInMillis = SystemClock.elapsedRealtime() + delay;
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Cloning keeps the shared calendar at the planned meal time so both reminders shift
            // from the same base. For a meal at 18:30, hour -24 gives 18:30 the day before and -1
            // gives 17:30, and Calendar.add rolls the date back when needed.
            Calendar alarmTime = (Calendar) calendar.clone();
            alarmTime.add(Calendar.HOUR_OF_DAY, hour);
            Log.e("my_cal", "" + alarmTime.getTimeInMillis());
            // RTC_WAKEUP uses wall-clock time and wakes the device. set() may be delivered late on
            // newer versions, and a time already in the past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(getString(com.garrivia.arabicrecipes.R.string.schedule_meal_plan));
            try {
                // If the arguments are missing, the exception is caught at the end of this block,
                // which skips all the view wiring below.
                recipe = (Recipe) getArguments().getSerializable("recipe");
                try {
                    // Falls back to a new BaseValues when the host activity is not MainActivity or
                    // has no instance.
                    baseValues = ((MainActivity) getActivity()).baseValues;
                }
                catch (Exception e){
                    baseValues = new BaseValues(getActivity(), null, null);
                }
                plannerDb = new mealplanner_SqlOperations(getActivity());
                final EditText eventNameEdit = (EditText) view.findViewById(com.garrivia.arabicrecipes.R.id.event_name_edittext);
                final TextView eventNameText = (TextView) view.findViewById(com.garrivia.arabicrecipes.R.id.event_name_text);
                coverImage = (ImageView) view.findViewById(com.garrivia.arabicrecipes.R.id.planner_cover_image);
                CardView saveCard = (CardView) view.findViewById(com.garrivia.arabicrecipes.R.id.card_view);
                CardView date_picker = (CardView) view.findViewById(com.garrivia.arabicrecipes.R.id.card_view2);
                eventNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                calendar = Calendar.getInstance();
                // The starting cover depends on the current hour: before 11 it is morning, 11 to
                // 15 is lunch, and 16 or later is dinner. For example, 15:59 gives lunch.
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                if (hourOfDay < 11) {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_morning);
                }
                else if (hourOfDay < 16) {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_lunch);
                }
                else if (hourOfDay >= 16) {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_dinner);
                }
                eventNameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        eventNameText.setText(eventNameEdit.getText().toString());
                        eventName = eventNameEdit.getText().toString().toLowerCase();
                        if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together")) {
                            coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bday_shadow);
                        }
                        else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun")) {
                            coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bbq_party);
                        }
                        else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter")) {
                            coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_morning);
                        }
                        else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date")) {
                            coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_dinner);
                        }
                        else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family")) {
                            coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_lunch);
                        }
                        else {
                            return;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                date_picker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Calendar now = Calendar.getInstance();
                            // The picker opens on today's date. It is shown through the activity's
                            // framework FragmentManager, which is the kind its show call is given
                            // here.
                            DatePickerDialog dpd = DatePickerDialog.newInstance(AddToMealPlannerFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                saveCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local copy hides the field. With apostrophes and commas removed, it
                        // is used only for the empty check and checkPlannerExist, while the
                        // insert, URL and analytics use the unedited text. A name made only of "'"
                        // and "," becomes empty and shows the planner_name_empty Snackbar.
                        String eventName = eventNameEdit.getText().toString().replace("'", "").replace(",", "");
                        // Missing date or time is reported before an empty name, and neither error
                        // touches the database.
                        if(eventDate==null || eventDate.isEmpty() || eventTime==null || eventTime.isEmpty()){
                            Toast.makeText(getActivity(), "Please select a date and time", Toast.LENGTH_LONG).show();
                        }
                        else if (eventName.equals("")) {
                            Snackbar.make(v, getString(com.garrivia.arabicrecipes.R.string.planner_name_empty), Snackbar.LENGTH_LONG).show();
                        }
                        else {
                            // The database is opened before the existence check, and the insert
                            // path closes it right after inserting.
                            plannerDb.open();
                            if (!plannerDb.checkPlannerExist(eventName)) {
                                try {
                                    Log.e("meal plan times", eventDate + eventTime);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                // eventDate and eventTime come from the picker callbacks, in
                                // "dd/MM/yy" and "HH:mm" form.
                                plannerDb.insert_mealplan(eventNameEdit.getText().toString(), recipe.getRecipeName(), recipe.getShortCode(), eventDate, eventTime, recipe.getImgUrl());
                                plannerDb.close();
                                // Reminders are set only when POST_NOTIFICATIONS is granted and
                                // the push_toggle flag in the package-named SharedPreferences is
                                // true, which is the default when it was never written. Any
                                // failure is caught so the save goes on.
                                try {
                                    // Reminders one day and one hour before the planned meal
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                                            && getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                        scheduleNotification(buildNotification("Prepare for your planned meal", eventNameEdit.getText().toString()), 5000, -24);
                                        scheduleNotification(buildNotification("Your planned meal is coming up.", eventNameEdit.getText().toString()), 5000, -1);
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Set only after a successful insert, never on the duplicate-name
                                // branch.
                                BaseValues.mealPlanCreated = true;
                                final HashMap<String, String> eventDetails = new HashMap<String, String>();
                                eventDetails.put("planner title", eventNameEdit.getText().toString());
                                try {
                                    // A Base64-decoded prefix is followed by query parameters. The
                                    // event name and time are URL-encoded and the date is not, so
                                    // "18:30" becomes "18%3A30" and "Family lunch" becomes
                                    // "Family+lunch", while the date keeps its slashes. The
                                    // parameters from baseValues.append_UrlParameters go last.
                                    final String getPlannerURL = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", 0)) + "&mealplanner" +
                                            "&event=" + URLEncoder.encode(eventNameEdit.getText().toString()) + "&eventdate=" + eventDate + "&eventtime=" + URLEncoder.encode(eventTime) + "&code=" + recipe.getShortCode() + "&ingredients=1" +
                                            baseValues.append_UrlParameters();
                                    baseValues.sendMealPlannerData(getPlannerURL);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("MealPlanner", "New mealplan created", eventNameEdit.getText().toString() + " #" + recipe.getShortCode(), false);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    // Leaves the screen only after a successful save. On the
                                    // duplicate-name branch the user stays here to choose another
                                    // name.
                                    getActivity().onBackPressed();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else {
                                // Shown when checkPlannerExist finds the stripped name already
                                // stored.
                                Snackbar.make(v, getString(com.garrivia.arabicrecipes.R.string.planner_exists), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Runs even if the wiring above failed. With no recipe the call throws and is only
                // printed.
                BaseValues.logAnalytics("MealPlanner", "Mealplanner page loaded", this.recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            eventTime = timeFormat.format(calendar.getTime());
            if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bday_shadow);
            }
            else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bbq_party);
            }
            else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_morning);
            }
            else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_dinner);
            }
            else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_lunch);
            }
            else {
                // With no keyword match the picked hour decides the image: 11 to 15 is lunch, 16
                // or later is dinner, anything earlier is morning. For example, 10 gives morning
                // and 16 gives dinner.
                if (hourOfDay >= 11 && hourOfDay < 16) {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_lunch);
                }
                else if (hourOfDay >= 16) {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_dinner);
                }
                else {
                    coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_morning);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, (monthOfYear));
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            eventDate = dateFormat.format(calendar.getTime());

            Calendar now = Calendar.getInstance();
            // Chains straight into the time picker, opened on the current time in 12-hour mode
            // (false). If the user cancels it, eventDate is set but eventTime stays empty and the
            // save is refused.
            TimePickerDialog tpd = TimePickerDialog.newInstance(AddToMealPlannerFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
            tpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

            // The same keyword groups as the text watcher, but with no hour fallback, so the image
            // is left as it is when nothing matches.
            if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bday_shadow);
            }
            else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_bbq_party);
            }
            else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_morning);
            }
            else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_dinner);
            }
            else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family")) {
                coverImage.setImageResource(com.garrivia.arabicrecipes.R.drawable.planner_lunch);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
