/*
 * Lets the user speak a food query and sends the recognized text to the calorie screen.
 * startVoiceRecognition launches the platform speech recognizer with request code 2398.
 * onActivityResult takes the first recognized phrase and passes it to searchFood on the
 * AiCalorieFragment in fragment_container. onCreate installs that fragment on a fresh start, so
 * the result handler has a target.
 */
package com.garrivia.chickenfree.aicalorie;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.List;
import java.util.Locale;

public class AiCalorieActivity extends AppCompatActivity {

    /**
     * Helper built in onCreate; it stays null if the BaseValues constructor throws.
     */
    BaseValues values;

    public void startVoiceRecognition(String userQuery)
    {
        try
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 10000);
            // An empty userQuery falls back to the speak_now prompt; a null userQuery throws in
            // equals, the outer catch swallows it, and no recognizer starts.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, userQuery.equals("") ? getString(R.string.speak_now) : userQuery);
            try
            {
                // The request code must match the 2398 check in onActivityResult; if no activity
                // can handle the intent, the toast reports that speech is unsupported.
                startActivityForResult(intent, 2398);
            }
            catch (Exception e)
            {
                Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so nothing is searched.
        if (requestCode == 2398 && null != data)
        {
            try
            {
                List<String> voiceCommands = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the top candidate is used; a missing or empty result list throws here and
                // is caught below, so nothing is searched.
                String voiceText = voiceCommands.get(0);
                Log.d("speeachinput", "voiceText: " + voiceText);
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                // If another fragment is in the container, the recognized text is only logged.
                if (currentFragment instanceof AiCalorieFragment) {
                    AiCalorieFragment calorieFragment = (AiCalorieFragment) currentFragment;
                    calorieFragment.searchFood(voiceText);
                }


            }
            catch (Exception e)
            {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_calorie);
        try {
            values = new BaseValues(this, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On recreation the FragmentManager restores the existing fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            AiCalorieFragment tfragment  = new AiCalorieFragment();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, tfragment)
                    .commit();
        }
    }
}
