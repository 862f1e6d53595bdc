package recipedetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Recipe detail page
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ImageLoader imageLoader;
    Activity activity;

    final ArrayList<String> ingredientLabels;

    /**
     * The current Recipe object being viewed
     */
    final Recipe recipe;

    boolean imagePending = false;

    String labelText;

    boolean contentFlag;
    boolean exploreLoaded;

    boolean flagE;

    int newCollectionState = 0;

    ArrayList<Boolean> ingredientChecked;


    Boolean isEnabled;
    Boolean inShoppingList;

    String imageType;

    Context context;


    /**
     * create a pdf document
     */
    private static PdfDocument createRecipePdf(String title, String time, String serves,
                                                String imgUrl, Bitmap src, ArrayList<String> content,
                                                ArrayList<String> direction,Context context) {
        if (Build.VERSION.SDK_INT >= 23) {

            if (serves == null || serves.equals("-"))
                serves = " ";
            if (time == null || time.equals("-"))
                time = " ";

            PrintAttributes atr = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("ExampleCo", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            PdfDocument document = new PrintedPdfDocument(context, atr);

            int screenHeight = atr.getMediaSize().getHeightMils()/1000 * 72 ;
            int screenLength = atr.getMediaSize().getWidthMils()/1000 * 72 ;

            // crate a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(screenLength, screenHeight, 1).create();

            // create a new page from the PageInfo
            PdfDocument.Page page = document.startPage(pageInfo);

            // repaint the user\'s text into the page
            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            int from = 80;
            if (src != null){
                Bitmap srcSquare = null;
                if (src.getWidth() >= src.getHeight()){
                    srcSquare = Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0,
                            src.getHeight(), src.getHeight());
                }else{

                    srcSquare = Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2,
                            src.getWidth(), src.getWidth());
                }
                Rect dest = new Rect(50, 0, 800, 400);
                dest.set(50, 20, 500, 360);
                canvas.drawBitmap(srcSquare, null, dest, paint);
                from = 280;
            }


            paint.setTextSize(18);
            canvas.drawText(title, 50, from, paint);

            paint.setTextSize(14);
            canvas.drawText("Duration - ", 50, from + 40, paint);
            paint.setTextSize(14);
            canvas.drawText(time, 120, from + 40, paint);

            paint.setTextSize(14);
            canvas.drawText("Serves   - ", 50, from + 70, paint);
            paint.setTextSize(12);
            canvas.drawText(serves, 120, from + 70, paint);

            paint.setTextSize(16);
            canvas.drawText("Ingredients required", 50, from + 110, paint);
            java.util.ArrayList<String> all = new java.util.ArrayList<>();
            all.addAll(content);
            all.add("Directions for Preparation");
            all.addAll(direction);

            int ypos = from + 120;
            for (int i = 0; i < all.size(); i++) {
                try {
                    if (!all.get(i).equals("Directions for Preparation"))
                        if (ypos > 690 || (ypos > 635 && all.size() == i + 1)) {
                            document.finishPage(page);
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            ypos = 30;
                        }
                    if (all.get(i).equals("Directions for Preparation")) {
                        ypos += 44;
                        paint.setTextSize(16);
                        canvas.drawText("Directions for Preparation", 50, ypos, paint);
                        ypos += 10;
                    } else {
                        if (all.get(i).length() > 70) {
                            int start = 0;
                            int end = 70;
                            int np = (all.get(i).length() / 70) + 1;
                            for (int j = 0; j < np; j++) {
                                if (j == 0)
                                    ypos += 28;
                                else
                                    ypos += 20;
                                paint.setTextSize(14);
                                if (j + 1 != np)
                                    canvas.drawText(all.get(i).substring(start, end) + "-", 50, ypos, paint);
                                else
                                    canvas.drawText(all.get(i).substring(start), 50, ypos, paint);
                                start += 70;
                                end += 70;
                            }
                        } else {
                            ypos += 28;
                            paint.setTextSize(14);
                            canvas.drawText(all.get(i), 50, ypos, paint);
                        }
                    }
                } catch (Exception e) {
                }
            }

            paint.setTextSize(14);
            canvas.drawText(imgUrl, 155, 770, paint);
            try {
                Bitmap resources = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);

                canvas.drawBitmap(resources, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // do final processing of the page
            document.finishPage(page);
            return document;

        }
        return null;

    }



    private static void setTabTitle(TabLayout.g_2 tab, int index) {
        String title = String.valueOf(index + 1);
        tab.r(title);
    }

    @Override
    public int getItemCount() {
        return ingredientLabels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }



    public void openPdf(){

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                final File pdf = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");

                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdf);
                Intent openPdf = new Intent(Intent.ACTION_VIEW);
                openPdf.setDataAndType(path, "application/pdf");

                try {
                    openPdf.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(openPdf, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                openPdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(openPdf);
            } catch (Exception ex) {
            }
        }
    }

    @TargetApi(19)
    public void printRecipe(final Context context,final String recipeName){
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                String jobName = context.getString(com.foodsearchx.R.string.app_name) + " " + recipeName;

                printManager.print(jobName, new PrintDocumentAdapter() {

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;

                        try {

                            File file = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipeName + ".pdf");

                            input = new FileInputStream(file);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                        } catch (Exception e) {
                        } finally {
                            try {
                                if (input != null)
                                    input.close();
                                if (output != null)
                                    output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                        callback.onLayoutFinished(pdi, true);
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean savePdf(final String name,final PdfDocument document) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {

                Log.d("RecipeRecyclerAdapter","saving to disc");
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
                // write the document content
                document.writeTo(new FileOutputStream(file));

                document.close();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * share the recipe on system share options
     */
    public void shareRecipe() {
        try {
            Resources resources = context.getResources();
            String shareMessage;
            String recipeLink = "http://recipes.example/recipe/" + recipe.getShortCode();

            shareMessage = recipe.getRecipeName() + " \n" + context.getString(R.string.share_recipe_message) + " " +
                    context.getString(com.foodsearchx.R.string.app_name) + " \n" + recipeLink + " \n #recipebook";
            if (BaseValues.selected_language.equals("en")) {
                shareMessage = "Enjoy \'"+ recipe.getRecipeName()+"\'"+" from " + context.getString(com.foodsearchx.R.string.app_name)+".  #recipebook \n"+ recipeLink;
            }
                String subject = recipe.getRecipeName() + " " + context.getString(com.foodsearchx.R.string.app_name) +" #recipebook";

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                final PackageManager pm = context.getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
                final List<LabeledIntent> intents = new ArrayList<LabeledIntent>();

                try {
                    DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                for (int i = 0; i < matches.size(); i++) {

                    final ResolveInfo info = matches.get(i);
                    String packageName = info.activityInfo.packageName;

                    if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc"))
                        continue;

                    Intent triggeredIntent = new Intent();
                    ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
                    triggeredIntent.setComponent(comp);
                    triggeredIntent.setAction(Intent.ACTION_SEND);

                    if (packageName.contains("facebook") || packageName.contains("twitter")) {

                        triggeredIntent.setType("text/plain");
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        triggeredIntent.setAction(Intent.ACTION_SEND);
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        triggeredIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        triggeredIntent.setType("message/rfc822");
                    } else {
                        try {

                            triggeredIntent.setType("text/plain");
                        } catch (Exception e) {
                            triggeredIntent.setType("text/plain");
                            e.printStackTrace();
                        }
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    }


                    if (packageName.contains("bluetooth")) {

                        intents.add(0, new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    } else if (intents.size()>0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike")
                            || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        intents.add(1, new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    } else {
                        intents.add(new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    }

                }
                Intent chooser = Intent.createChooser(intents.get(0), resources.getString(R.string.share_Recipe));
                intents.remove(0);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
                context.startActivity(chooser);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showIngredientsDialog() {
        try {
            final Dialog dialog = new android.app.Dialog(context);

            try {
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(com.garrivia.arabicrecipes.R.layout.converter_chooser_list);
            TextView text = null;
            try {
                text = dialog.findViewById(R.id.catHeading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //pass the values to the list view
            ListView listView = dialog.findViewById(R.id.listView_ingredients);
            listView.setAdapter(new IngredientListAdapter(context, 1, recipe.getIngredientsArrayList(),
                    recipe.getIngredientsArrayList().size(), dialog));


            //show dialog
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void showWearNotificationDialog(){
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))

                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                //set config pref to false
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;

                                //send notification if push notification is on
                                if (androidx.core.content.a_2.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                                    if(context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle",true)
                                    )
                                        shareToWatch();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })

                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    })

                    .setIcon(2131231339)


                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
