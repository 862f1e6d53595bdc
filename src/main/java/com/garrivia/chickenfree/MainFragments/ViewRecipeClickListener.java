/*
 * Opens the recipe behind a shopping list header row. It closes the options dialog, builds a
 * Recipe from the row's short code in rowChecks and its name in rowTexts, and passes it as the
 * "recipe" argument. When BaseValues.newTransition is set, it navigates through the fragment's
 * NavController with fade animations. Otherwise it replaces the main frame container with a new
 * RecipeFragment in a back-stack transaction.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import androidx.navigation.NavOptions;

class ViewRecipeClickListener implements View.OnClickListener {
    final ShoppingListOptionsClickListener optionsListener;
    final Dialog dialog;

    ViewRecipeClickListener(ShoppingListOptionsClickListener optionsListener, Dialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            this.dialog.cancel();
            // The navigation path returns early, so it skips the up-button change and the
            // analytics that the transaction path performs.
            if (BaseValues.newTransition) {
                Bundle bundle = new Bundle();
                Recipe recipe = new Recipe();
                recipe.setShortCode(this.optionsListener.adapter.shoppingList.rowChecks.get(this.optionsListener.position));
                recipe.setRecipeName(this.optionsListener.adapter.shoppingList.rowTexts.get(this.optionsListener.position));
                bundle.putSerializable("recipe", recipe);
                this.optionsListener.adapter.shoppingList.navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                return;
            }
            FragmentTransaction beginTransaction = this.optionsListener.adapter.shoppingList.getActivity().getSupportFragmentManager().beginTransaction();
            RecipeFragment recipeFragment = new RecipeFragment();
            try {
                // If setting the slide animations fails, the transaction still runs without them.
                beginTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle2 = new Bundle();
            Recipe recipe2 = new Recipe();
            recipe2.setShortCode(this.optionsListener.adapter.shoppingList.rowChecks.get(this.optionsListener.position));
            recipe2.setRecipeName(this.optionsListener.adapter.shoppingList.rowTexts.get(this.optionsListener.position));
            bundle2.putSerializable("recipe", recipe2);
            recipeFragment.setArguments(bundle2);
            // The activity is cast to MainActivity; if it is another type, the outer catch takes
            // the exception and the transaction is never committed.
            if (((MainActivity) this.optionsListener.adapter.shoppingList.getActivity()).getSupportActionBar() != null) {
                ((MainActivity) this.optionsListener.adapter.shoppingList.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            try {
                BaseValues.logAnalytics("ShoppingList", "Shopping list view recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            beginTransaction.replace(R.id.frame_container, recipeFragment);
            // Naming the back-stack entry after the recipe means a back press reverts the replace
            // and shows the previous fragment again.
            beginTransaction.addToBackStack(this.optionsListener.adapter.shoppingList.rowTexts.get(this.optionsListener.position));
            beginTransaction.commit();
            Log.e("fragmenttransaction", "fragmenttransaction");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
