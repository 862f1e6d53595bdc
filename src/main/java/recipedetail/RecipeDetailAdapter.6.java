package recipedetail;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import httpclient.Header;
import org.json.JSONObject;

import navigation.NavController;
import navigation.NavOptions;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", 16);
    ArrayList<Collection> collections = new ArrayList<>();
    Context context;
    int count = 0;
    boolean busy = false;
    public boolean converted = false;
    private final BaseValues baseValues;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations dbOperations;
    int imageUploadsPosition;
    private int pendingCount = 0;
    final Recipe recipe;
    private final FragmentManager fragmentManager;
    ArrayList<Boolean> ingredientChecked;
    Boolean inShoppingList;
    String[] cachedKeys  = new String[100];
    String[] cachedLabels  = new String[100];
    private ImageLoader imageLoader;
    String extraText;
    NavController navController;

    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        String action;
        PdfDocument document;
        boolean saved = false;

        public PdfExportTask(String str) {
            this.action = str;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                Bitmap bitmap = null;
                // "save1" exports with the recipe image taken from the memory cache
                if (this.action.equals("save1")) {
                    try {
                        bitmap = (Bitmap) MemoryCacheUtils.findCachedBitmapsForImageUri(RecipeDetailAdapter.this.recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache()).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.document = RecipeDetailAdapter.createRecipePdf(RecipeDetailAdapter.this.recipe.getRecipeName(), RecipeDetailAdapter.this.recipe.getDuration(), RecipeDetailAdapter.this.recipe.getServings(), "http://recipes.example/recipe/" + RecipeDetailAdapter.this.recipe.getShortCode(), bitmap, RecipeDetailAdapter.this.recipe.getIngredientsArrayList(), RecipeDetailAdapter.this.recipe.getDirectionsArrayList(), RecipeDetailAdapter.this.context);
                PdfDocument pdfDocument = this.document;
                if (pdfDocument != null) {
                    this.saved = RecipeDetailAdapter.this.savePdf(RecipeDetailAdapter.this.recipe.getRecipeName(), pdfDocument);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            try {
                if (this.saved) {
                    if (this.action.equals("print")) {
                        RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                        recipeDetailAdapter.printRecipe(recipeDetailAdapter.context, RecipeDetailAdapter.this.recipe.getRecipeName());
                    } else if (this.action.equals("save")) {
                        RecipeDetailAdapter.this.showDownloadDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        boolean updated = false;
        int adjustment;

        public ServingsUpdateTask(int i) {
            this.adjustment = i;
        }

        @Override
        protected void onPreExecute() {
            try {
                ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar(RecipeDetailAdapter.this.context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                RecipeDetailAdapter.this.baseValues.get_syncObj().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", 0)) + "&adjust=" + this.adjustment + "&code=" + RecipeDetailAdapter.this.recipe.getShortCode() + RecipeDetailAdapter.this.baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
                        try {
                            JSONObject jSONObject = new JSONObject(new String(bArr));
                            ServingsUpdateTask.this.updated = RecipeDetailAdapter.this.recipe.setNewIngredientsServing(jSONObject.getString("ingredients"), ServingsUpdateTask.this.adjustment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            try {
                String string = RecipeDetailAdapter.this.context.getString(R.string.serves_changed);
                try {
                    if (this.updated) {
                        RecipeDetailAdapter.this.commentsDataSource.open();
                        RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                        recipeDetailAdapter.inShoppingList = Boolean.valueOf(recipeDetailAdapter.commentsDataSource.checkRecipeInShoppingList(RecipeDetailAdapter.this.recipe.getRecipeName()));
                        RecipeDetailAdapter.this.commentsDataSource.close();
                        try {
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.openWritable();
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.updateIngredientsServings(RecipeDetailAdapter.this.recipe.getIngredients(), RecipeDetailAdapter.this.recipe.getServings(), RecipeDetailAdapter.this.recipe.getShortCode());
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (RecipeDetailAdapter.this.inShoppingList.booleanValue()) {
                            try {
                                string = string + " , " + RecipeDetailAdapter.this.context.getString(R.string.shoplist_updated);
                                RecipeDetailAdapter.this.commentsDataSource.open();
                                try {
                                    RecipeDetailAdapter.this.commentsDataSource.deleteAllComments(RecipeDetailAdapter.this.recipe.getRecipeName());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                int i = 0;
                                for (String str : RecipeDetailAdapter.this.recipe.getIngredientsArrayList()) {
                                    if (RecipeDetailAdapter.this.ingredientChecked.get(i).booleanValue()) {
                                        CommentsDataSource commentsDataSource = RecipeDetailAdapter.this.commentsDataSource;
                                        String replaceAll = RecipeDetailAdapter.APOSTROPHE_PATTERN.matcher(str).replaceAll("");
                                        RecipeDetailAdapter recipeDetailAdapter2 = RecipeDetailAdapter.this;
                                        commentsDataSource.createComment(replaceAll, recipeDetailAdapter2.recipe.getRecipeName(), recipeDetailAdapter2.recipe.getShortCode());
                                    }
                                    i++;
                                }
                                RecipeDetailAdapter.this.commentsDataSource.close();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                RecipeDetailAdapter.this.notifyDataSetChanged();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar(string, false, null, "", "");
                    } else {
                        ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar("Sorry, Failed to update servings", false, null, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RecipeDetailAdapter.this.notifyDataSetChanged();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Category> categories;

        public CategoryAdapter(ArrayList<Category> arrayList) {
            this.categories = arrayList;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            try {
                return this.categories.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            try {
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_grid_card_explore, viewGroup, false));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            try {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.favouriteLayout.setVisibility(View.VISIBLE);
                try {
                    if (this.categories.get(i).getImgUrl() == null || this.categories.get(i).getImgUrl().isEmpty()) {
                        categoryViewHolder.recipeImage.setVisibility(View.GONE);
                    } else {
                        RecipeDetailAdapter.this.imageLoader.displayImage(this.categories.get(i).getImgUrl(), categoryViewHolder.recipeImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    categoryViewHolder.countLabel.setText(this.categories.get(i).getName());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                categoryViewHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Throwable th;
                        try {
                            if (((Category) CategoryAdapter.this.categories.get(i)).getDbname().contains("recipes.example")) {
                                ((MainActivity) RecipeDetailAdapter.this.context).openDeepLink(((Category) CategoryAdapter.this.categories.get(i)).getDbname(), ((Category) CategoryAdapter.this.categories.get(i)).getName(), false, navController);
                            } else if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                Category category  = (Category) CategoryAdapter.this.categories.get(i);
                                Log.d("itemcat", "mcategory: "+category.getDbname());
                                Log.d("itemcat", "mcategory: "+category.getName());
                                bundle.putSerializable("category", category);
                                bundle.putString("type", "category");
                                navController.navigate(R.id.gridFragmentDestination,bundle, new NavOptions.NavOptionsBuilder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }
                            else {
                                try {
                                    FragmentTransaction beginTransaction = RecipeDetailAdapter.this.fragmentManager.beginTransaction();
                                    GridFragment gridFragment = new GridFragment();
                                    try {
                                        beginTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Bundle bundle2 = new Bundle();
                                    Category category = (Category) CategoryAdapter.this.categories.get(i);
                                    bundle2.putSerializable("category", category);
                                    bundle2.putString("type", "category");
                                    gridFragment.setArguments(bundle2);
                                    beginTransaction.r(R.id.frame_container, gridFragment);
                                    beginTransaction.h(category.getName());
                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    beginTransaction.i();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                } catch (Exception e2) {
                                    th = e2;
                                    th.printStackTrace();
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                            th = e2;
                            th.printStackTrace();
                            return;
                        }
                    }
                });
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView countLabel;
            final ImageView recipeImage;
            final CardView favouriteLayout;

            public CategoryViewHolder(View view) {
                super(view);
                this.countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
                this.recipeImage = (ImageView) view.findViewById(R.id.recipe_img);
                this.favouriteLayout = view.findViewById(R.id.favourite_button_layout);
            }
        }
    }

    
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipments;

        public EquipmentAdapter(ArrayList<String> arrayList) {
            StringBuilder sb = new StringBuilder();
            sb.append(arrayList.size());
            sb.append(" is total  size");
            Log.d("equipments", sb.toString());
            this.equipments = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.equipments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            try {
                return new EquipmentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cocktail_equip_content, viewGroup, false));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((EquipmentViewHolder) viewHolder).equipmentText.setText((CharSequence) this.equipments.get(i));
        }

        class EquipmentViewHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;

            public EquipmentViewHolder(View view) {
                super(view);
                this.equipmentText = (TextView) view.findViewById(R.id.cocktailEquipText);
            }
        }
    }

    
    public class IngredientListAdapter extends ArrayAdapter<String> {
        final int itemCount;
        ArrayList<String> ingredients;
        Dialog dialog;

        public IngredientListAdapter(Context context, int i, ArrayList<String> arrayList, int i2, Dialog dialog) {
            super(context, i, arrayList);
            this.itemCount = i2;
            this.ingredients = arrayList;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return this.itemCount;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) RecipeDetailAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            new View(RecipeDetailAdapter.this.context);
            View inflate = layoutInflater.inflate(R.layout.converter_text_layout, null);

            try {
                String str = (String) this.ingredients.get(i);
                TextView textView = (TextView) inflate.findViewById(R.id.ingretextPOP);
                try {
                    inflate.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(str);
                if (i % 2 == 0) {
                    inflate.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=",0));
                                url += "&ing=" + URLEncoder.encode(str, "UTF-8");
                                url += "&code=" + recipe.getShortCode();
                                url += baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.NavOptionsBuilder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }else {
                                Fragment webViewFragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=",0));
                                url += "&ing=" + URLEncoder.encode(str, "UTF-8");
                                url += "&code=" + recipe.getShortCode();
                                url += baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                webViewFragment.setArguments(bundle);
                                FragmentTransaction beginTransaction = RecipeDetailAdapter.this.fragmentManager.beginTransaction();
                                beginTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                beginTransaction.s(R.id.frame_container, webViewFragment, "Convert");
                                beginTransaction.h("Convert");
                                beginTransaction.i();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            converted = true;
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inflate;
        }
    }
}
