/*
 * Runs the app's first-run onboarding, or a single sign-in page when the fragment arguments carry
 * signUp set to "true", inside a pager whose pages are changed only by code. Onboarding has three
 * pages: an intro page, a page of selectable category chips loaded from the network by
 * LoadHomeChipsTask, and a sign-in page. The loader's result reaches the pages through shared
 * fields (topChips, loadState, chipCount, minSelections), and the pages are rebuilt with
 * notifyDataSetChanged when that data changes. Chip taps update selectedChips and call
 * followCategory. Both flows end in finishOnboarding, which either goes back or saves the
 * onboarding flag and restarts MainActivity.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.garrivia.arabicrecipes.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both pager adapters are inner classes, so they read and write this fragment's fields directly.
 * The fragment must therefore stay attached to a MainActivity while any page, timer or network
 * callback is running.
 */
public class OnboardingSlideFragment extends Fragment {
	/**
	 * Taken from the ImageLoader singleton in onViewCreated and used by every page that shows a
	 * large image. Pages are only instantiated after onViewCreated has set it.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Holds the URL parameters, the HTTP clients and the local database helper used throughout the
	 * file. It falls back to a fresh instance when MainActivity has none.
	 */
	BaseValues baseValues;
	OnboardingPagerAdapter onboardingAdapter;
	SignInPagerAdapter signInAdapter;
	Snackbar waitSnackbar;
	/**
	 * The pager is public, so code outside this class can move between pages too.
	 */
	public CustomViewPager viewPager;
	/**
	 * Set once in onViewCreated from the "signUp" argument. It picks the adapter and decides
	 * whether finishOnboarding goes back or restarts the activity.
	 */
	public boolean signUpMode = false;
	// 0 = chips still loading, 1 = chips loaded, 2 = loading failed
	int loadState = 0;
	boolean chipsLoaded = false;
	/**
	 * Makes sure requestSmartLogin is called at most once per fragment instance. This holds
	 * whether the call comes from reaching onboarding page 2 or from building the sign-in page.
	 */
	boolean loginPromptShown = false;
	/**
	 * chipCount is reset to the number of chips the server returned, and minSelections drops from
	 * 5 to 3 when fewer than 16 chips arrive. For example, 4 groups of 3 chips give chipCount 12,
	 * so only 3 selections are needed.
	 */
	int chipCount = 10, minSelections = 5;
	
	/**
	 * Stays null until a successful response is parsed. The chip page shows its progress wheel
	 * while this is null or empty.
	 */
	ArrayList<CatList> topChips = null;
	/**
	 * Holds category dbnames, not display names. Entries come from user taps and from categories
	 * the local database already marks as followed. contains() checks keep each dbname in the list
	 * at most once.
	 */
	ArrayList<String> selectedChips = new ArrayList<>();
	ArrayList<String> pendingChips = new ArrayList<>();
	boolean stateFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The back callback is enabled from the start and hands every back press to
			// MainActivity.handleBackPress. A failure there is only printed.
			OnBackPressedCallback callback = new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					try {
						((MainActivity) getActivity()).handleBackPress();
					}catch (Exception ex){ ex.printStackTrace(); }
				}
			};
			try {
				// Registering with this fragment as the lifecycle owner ties the callback to the
				// fragment's lifecycle, so it only intercepts back presses while the fragment is
				// started.
				requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
			}catch (Exception ex){ ex.printStackTrace(); }
		}catch (Exception ex){ ex.printStackTrace(); }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle bundle)
	{
		try {
			// The language code comes from the package-named shared preferences and defaults to
			// "en". Any other code is applied before the layout is inflated below.
			String my_lang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).
					getString("lang", "en");
			Locale locale = new Locale(my_lang);
			if (!my_lang.equals("en"))
				MainActivity.applyLocale(getActivity(), locale);
		}catch (Exception ex){ex.printStackTrace();}
		// The container is passed only for layout parameters. The fragment framework attaches the
		// view itself, so attachToRoot is false.
		return inflater.inflate(R.layout.onboarding_viewpager, root, false);

	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Hides the activity's toolbar and search view and collapses the app bar without
		// animation, so the onboarding pages take the screen. The inner try keeps a missing app
		// bar from skipping the up-button change.
		try {
			((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
			((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
			try {
				((MainActivity) getActivity()).appBarLayout.setExpanded(false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}catch (Exception ex){ex.printStackTrace();}
		try {
			((MainActivity) getActivity()).toggleScrollPanel(true, true, true);
		}catch (Exception ex){ex.printStackTrace();}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try {
			// The loader is created only once. It keeps its instance across view re-creation.
			if (imageLoader == null)
				imageLoader = ImageLoader.getInstance();
		}catch (Exception ex){ex.printStackTrace();}
		try {
			try {
				// The snackbar is indefinite. It stays up until startAutoAdvance dismisses it once
				// loading has succeeded or failed.
				waitSnackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
			}catch (Exception ex){ex.printStackTrace();}
			try {
				baseValues = ((MainActivity) getActivity()).baseValues;
				// MainActivity may not have built its BaseValues yet. A null value or a cast
				// failure both lead to a local instance with null extra arguments.
				if(baseValues == null)
					baseValues = new BaseValues(getActivity(),null,null);
			}catch (Exception ex){baseValues = new BaseValues(getActivity(),null,null);}
			try {
				// Images are cached in memory and on disk, fade in over 800 ms, and the target
				// view is cleared before each load. This keeps a recycled page from showing a
				// stale image.
				displayOptions = new DisplayImageOptions.Builder()
						.cacheOnDisk(true)
						.cacheInMemory(true)
						.displayer(new FadeInBitmapDisplayer(800, true, false, false))
						.resetViewBeforeLoading(true)
						.build();
			}catch (Exception ex){ex.printStackTrace();}
			try {
				// Only the exact string "true" turns on sign-up mode. Missing arguments throw into
				// the empty catch and leave signUpMode false.
				if(getArguments().containsKey("signUp") && getArguments().getString("signUp") !=null && getArguments().getString("signUp").equals("true"))
					signUpMode = true;
			}catch (Exception ex){

			}
			// Chips are only loaded for the full onboarding flow. When offline, the no-connection
			// dialog offers a retry instead of starting the task.
			if(!signUpMode)
			{
				try {
					if (BaseValues.isOnline(getContext(), true)) {
						new LoadHomeChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else
						createNoConnectionDialog().show();
				}catch (Exception ex){ex.printStackTrace();}
			}
			try {
				// The adapter is created after the task is started, but this is fine.
				// onPostExecute is posted to the main thread and cannot run until onViewCreated
				// has returned, so the adapter exists by the time it calls notifyDataSetChanged.
				onboardingAdapter = new OnboardingPagerAdapter(getContext());
			}catch (Exception ex){ex.printStackTrace();}
			try {
				BaseValues.logAnalytics("On boarding", "On boarding page shown", BaseValues.selected_language, true);
			}catch (Exception ex){ ex.printStackTrace(); }
			viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
			if(!signUpMode) {
				viewPager.setAdapter(onboardingAdapter);
				// Only page selection matters here. The scroll callbacks are left empty.
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i1) {

					}

					@Override
					public void onPageScrollStateChanged(int i) {

					}

					@Override
					public void onPageSelected(int i) {
						// Reaching the sign-in page (index 2) while logged out triggers
						// MainActivity's smart-login request once. loginPromptShown keeps later
						// visits from asking again.
						if(i == 2) {
							try {
								if (!loginPromptShown && !BaseValues.logged_in) {
									((MainActivity) getActivity()).requestSmartLogin();
									loginPromptShown = true;
								}
							}catch (Exception ex){ex.printStackTrace();}
						}
					}
				});
			}
			else {
				// Sign-up mode shows only the one-page sign-in adapter. If building it throws, the
				// catch falls back to the normal onboarding adapter, so the pager is never left
				// without an adapter.
				try {
					signInAdapter = new SignInPagerAdapter(getContext());
					viewPager.setAdapter(signInAdapter);
					viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int i, float v, int i1) {

						}

						@Override
						public void onPageScrollStateChanged(int i) {

						}
						@Override
						public void onPageSelected(int i) {
						}
					});
				}catch (Exception ex){ ex.printStackTrace(); viewPager.setAdapter(onboardingAdapter); }
			}
			try {
				// Paging is turned off through setPagingEnabled(false). This file moves between
				// pages itself with setCurrentItem, from the intro card, the next button on the
				// chip page, and startAutoAdvance.
				viewPager.setPagingEnabled(false);
			}catch (Exception ex){ex.printStackTrace();}
		}catch (Exception ex){ex.printStackTrace();}
	}
	/**
	 * Returns a new, unshown dialog each time, so a retry can show a fresh copy. Retry checks
	 * connectivity again and either shows another dialog or starts a new LoadHomeChipsTask. Exit
	 * finishes the activity, and cancelling acts as a back press.
	 */
	public AlertDialog createNoConnectionDialog() {
		return new AlertDialog.Builder(getActivity()).
				setCancelable(true).
				setTitle(getString(R.string.no_connection)).
				setMessage(getString(R.string.no_internet)).
				setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						try {
							// If the device is still offline, the retry opens a new dialog rather
							// than reusing this one, which has already been dismissed by the
							// click.
							if (!BaseValues.isOnline(getActivity(), true))
								createNoConnectionDialog().show();
							else {
								new LoadHomeChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).
				setNegativeButton(getString(com.foodsearchx.R.string.exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							getActivity().finish();
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							getActivity().onBackPressed();
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).create();
	}
	/**
	 * Builds the three onboarding pages on demand by position: 0 is the intro, 1 is the chip
	 * picker and 2 is sign-in. Each page is a freshly inflated layout that is added to the
	 * container and returned as its own key object.
	 */
	private class OnboardingPagerAdapter extends PagerAdapter {
		private Context context;
		public OnboardingPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup layout = null;
			// The intro page fetches its large image from the service, using a query that selects
			// the home image plus the shared URL parameters. It then wires the terms and privacy
			// links and the start card.
			if(position == 0) {
				try {
					layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout0, container, false);
					container.addView(layout);
				}catch (Exception ex){ex.printStackTrace();}
				try {
					try {
						imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT)) + "?onboarding=home" + baseValues.append_UrlParameters(),
								(ImageView) layout.findViewById(R.id.largeImg), displayOptions);
					}catch (Exception ex){ ex.printStackTrace(); }
				}catch (Exception ex){ ex.printStackTrace(); }
				try {
					TextView our_new_txt = (TextView) layout.findViewById(R.id.our_newTxt);
					TextView cookbookTxt = (TextView) layout.findViewById(R.id.cookbooktxt);
					TextView termsOfUseTxt = (TextView) layout.findViewById(R.id.textSmall1);
					TextView agreeTxt = (TextView) layout.findViewById(R.id.textSmall11);
					TextView privacyPolicyTxt = (TextView) layout.findViewById(R.id.textSmall12);
					TextView skipTxt = (TextView) layout.findViewById(R.id.textSmall2);
					// In any build whose package name differs from the hard-coded one, the
					// app_name string replaces the title text, so the heading matches the
					// installed app.
					if (!getContext().getPackageName().equals("com.garrivia.cookbook")) {
						cookbookTxt.setText(getContext().getString(com.foodsearchx.R.string.app_name));
					}
					// Both links get the underline flag added to their existing paint flags so
					// they read as links.
					termsOfUseTxt.setPaintFlags(privacyPolicyTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					privacyPolicyTxt.setPaintFlags(privacyPolicyTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					// The terms and privacy links open through MainActivity.openDeepLink with the
					// fragment's nav controller. The common URL parameters are appended to the
					// page address.
					termsOfUseTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String the_title = getString(R.string.termsofuse);
								((MainActivity) getActivity()).openDeepLink("http://recipes-app.example/openurl/http://recipes-app.example/terms.php" + baseValues.getUrlParameters(), the_title, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								BaseValues.logAnalytics("On boarding", "terms of use clicked", BaseValues.selected_language, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
					privacyPolicyTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String the_title = getString(R.string.privacy_policy);
								((MainActivity) getActivity()).openDeepLink("http://recipes-app.example/openurl/http://recipes-app.example/privacy.php" + baseValues.getUrlParameters(), the_title, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								BaseValues.logAnalytics("On boarding", "privacy policy clicked", BaseValues.selected_language, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					TextView cattitle = (TextView) layout.findViewById(R.id.cattitletext1);
					CardView singleCard = (CardView) layout.findViewById(R.id.cardSingleList);
					singleCard.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Starting does not move the pager straight away. startAutoAdvance
								// waits until the chip load has succeeded or failed.
								startAutoAdvance();
							}catch (Exception ex){ ex.printStackTrace(); }
						}
					});
				}catch (Exception ex){ex.printStackTrace();}
			}
			else if(position == 1) {
				// The chip page is rebuilt on every notifyDataSetChanged, because getItemPosition
				// returns POSITION_NONE. Each rebuild re-reads topChips and selectedChips, so
				// selections survive the rebuild.
				try {
					layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout1, container, false);
					final ScrollView chipScrollView = (ScrollView) layout.findViewById(R.id.scrollViewChips);
					final LinearLayout banner_rel_main = (LinearLayout) layout.findViewById(R.id.banner_rel_main);
					final LinearLayout linSingleList = (LinearLayout) layout.findViewById(R.id.linSingleList);
					container.addView(layout);
					try {
						TextView our_new_txt = (TextView) layout.findViewById(R.id.our_newTxt);
						TextView cattitle = (TextView) layout.findViewById(R.id.cattitletext1);
						final TextView subheader = (TextView) layout.findViewById(R.id.subheader1);
						final TextView subheadNew = (TextView) layout.findViewById(R.id.subheadNew);

						final CardView singleCard = (CardView) layout.findViewById(R.id.cardSingleList);

						// The status text has three cases. With nothing selected it asks for at
						// least minSelections. Once the count reaches minSelections it clears the
						// text and colours the title card red. Otherwise it asks for the rest, so
						// with minSelections 5 and 2 selected it shows 3 more.
						int pendingSize = minSelections- selectedChips.size();
						if(selectedChips.size() == 0) {
							subheader.setText(getString(R.string.select_atleast) + " " + minSelections + " " + getString(R.string.collections_from_above));
							cattitle.setBackgroundColor(Color.parseColor("#999999"));
						}else if(selectedChips.size() > minSelections-1) {
							subheader.setText("");
							cattitle.setBackgroundColor(Color.parseColor("#FD525A"));
						}
						else {
							subheader.setText(getString(R.string.please_sel) + " " + pendingSize + " " + getString(R.string.more_txt));
							cattitle.setBackgroundColor(Color.parseColor("#999999"));
						}
						singleCard.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The count is recomputed at tap time, because selectedChips
									// changes after the page is built.
									int pendingSize_loc = minSelections- selectedChips.size();
									if(pendingSize_loc <= 0) {
										// A single 500 ms timer works as a short delay: onFinish
										// runs once, and onTick does nothing.
										CountDownTimer timer = new CountDownTimer(500, 500) {
											@Override
											public void onTick(long millisUntilFinished) {
											}

											@Override
											public void onFinish() {
												// Logged-out users go on to the sign-in page.
												// Logged-in users finish at once, with the
												// completion analytics enabled.
												if (!BaseValues.logged_in) {
													try {
														viewPager.setCurrentItem(2);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
													try {
														BaseValues.logAnalytics("On boarding", "next clicked", BaseValues.selected_language, false);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												} else {
													try {
														finishOnboarding(true, true);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											}
										};
										timer.start();
									}
									else
										Toast.makeText(getContext(),getString(R.string.please_sel) + " " + pendingSize_loc + " " + getString(R.string.more_txt),Toast.LENGTH_SHORT).show();
								}catch (Exception ex){ex.printStackTrace();}
							}
						});
						// Each top-level group inflates its own title and flexbox of chips. A
						// failure on one group is caught so the other groups still appear.
						if(topChips !=null && topChips.size() > 0)
							for (int i=0;i< topChips.size();i++) {
								try {
									try {
										ViewGroup flexLayout = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_wrap_view, layout, false);
										CatList catList = topChips.get(i);
										try {
											TextView cattitle_1 = (TextView) flexLayout.findViewById(R.id.our_newTxt);
											cattitle_1.setText(catList.getName());
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										FlexboxLayout fl = (FlexboxLayout) flexLayout.findViewById(R.id.flexibox);
										for (int j = 0; j < catList.getChildCatArrayList().size(); j++) {
											final Category category = catList.getChildCatArrayList().get(j);
											ViewGroup chipLayout = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_new_chips, fl, false);
											final TextView tv = (TextView) chipLayout.findViewById(R.id.topchiptext);
											tv.setText(category.getName());
											try {
												// A chip not yet selected is preselected when the
												// local database already marks its category as
												// followed. This way earlier follows show as
												// selected without a network call.
												if(!selectedChips.contains(category.getDbname())) {
													boolean following = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
													if (following)
														selectedChips.add(category.getDbname());
												}
											}catch (Exception ex){ex.printStackTrace();}
											// Selected chips get the red background with white
											// text. Unselected chips keep the layout's own colours
											// until they are toggled.
											if(selectedChips.contains(category.getDbname())) {
												tv.setBackgroundColor(Color.parseColor("#FD525A"));
												tv.setTextColor(Color.parseColor("#FFFFFF"));
											}
											((CardView)chipLayout.findViewById(R.id.topchipview)).setCardBackgroundColor(Color.parseColor("#e4e4e4"));
											// A tap toggles the chip's dbname in selectedChips,
											// recolours the chip and sends a follow or unfollow
											// request. It then recomputes the same three-case
											// status text used when the page was built.
											chipLayout.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														if(!selectedChips.contains(category.getDbname())) {
															selectedChips.add(category.getDbname());
															tv.setBackgroundColor(Color.parseColor("#FD525A"));
															tv.setTextColor(Color.parseColor("#FFFFFF"));
															followCategory(true, category.getDbname(), category.getName());
															try {
																BaseValues.logAnalytics("On boarding", "top chip selected", BaseValues.selected_language, false);
															} catch (Exception ex) {
																ex.printStackTrace();
															}
															try {
																// On a phone, the first selection scrolls the chip
																// list down by the height of linSingleList.
																if(selectedChips.size() == 1 && BaseValues.isPhone)
																	chipScrollView.smoothScrollBy(0, linSingleList.getHeight());
															}catch (Exception ex){ex.printStackTrace();}
														}
														else {
															// Deselecting uses the grey colours, because the
															// layout's default colours are not kept anywhere to
															// restore.
															selectedChips.remove(category.getDbname());
															tv.setBackgroundColor(Color.parseColor("#DDDDDD"));
															tv.setTextColor(Color.parseColor("#5A5A5A"));
															followCategory(false, category.getDbname(), category.getName());
															try {
																BaseValues.logAnalytics("On boarding", "top chip removed", BaseValues.selected_language, false);
															} catch (Exception ex) {
																ex.printStackTrace();
															}
														}
														int pendingSize = minSelections- selectedChips.size();
														if(selectedChips.size() == 0) {
															subheader.setText(getString(R.string.select_atleast) + " " + minSelections + " " + getString(R.string.collections_from_above));
															cattitle.setBackgroundColor(Color.parseColor("#999999"));
														}else if(selectedChips.size() > minSelections-1) {
															subheader.setText("");
															cattitle.setBackgroundColor(Color.parseColor("#FD525A"));
														}
														else {
															subheader.setText(getString(R.string.please_sel) + " " + pendingSize + " " + getString(R.string.more_txt));
															cattitle.setBackgroundColor(Color.parseColor("#999999"));
														}
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											});
											fl.addView(chipLayout);
										}
										// Groups are added to banner_rel_main in the order the
										// server returned them.
										banner_rel_main.addView(flexLayout);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						try {
							// The wheel stays visible until at least one chip group has loaded. If
							// loading failed, it never hides on this page.
							ProgressWheel progressWheel = layout.findViewById(R.id.progress_wheel);
							if(topChips !=null && topChips.size() > 0)
								progressWheel.setVisibility(View.INVISIBLE);
							else
								progressWheel.setVisibility(View.VISIBLE);
						}catch (Exception ex){ex.printStackTrace();}
					}catch (Exception ex){ex.printStackTrace();}

				}catch (Exception ex){ex.printStackTrace();}
			}
			else if(position == 2) {
				// The sign-in page loads its image with the signup query. It wires the skip link,
				// the Facebook login button and the Google card.
				try {
					layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout2, container, false);
					container.addView(layout);
				}catch (Exception ex){ex.printStackTrace();}
				try {
					try {
						imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT)) + "?onboarding=signup" + baseValues.append_UrlParameters(),
								(ImageView) layout.findViewById(R.id.largeImg), displayOptions);
					}catch (Exception ex){ ex.printStackTrace(); }
				}catch (Exception ex){ ex.printStackTrace(); }

				try {
					TextView our_new_txt = (TextView) layout.findViewById(R.id.our_newTxt);
					TextView cookbookTxt = (TextView) layout.findViewById(R.id.cookbooktxt);
					TextView termsOfUseTxt = (TextView) layout.findViewById(R.id.textSmall1);
					TextView agreeTxt = (TextView) layout.findViewById(R.id.textSmall11);
					TextView privacyPolicyTxt = (TextView) layout.findViewById(R.id.textSmall12);
					TextView skipTxt = (TextView) layout.findViewById(R.id.textSmall2);
					// Skip calls finishOnboarding as not logged in. Outside sign-up mode, that
					// asks the user to confirm before finishing.
					skipTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								finishOnboarding(false,true);
								BaseValues.logAnalytics("On boarding", "skip clicked", BaseValues.selected_language, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

				}catch (Exception ex){ex.printStackTrace();}

				try {
					TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);
					CardView cardFacebook = (CardView) layout.findViewById(R.id.cardFacebook);
					final LoginButton authButton = (LoginButton) layout.findViewById(R.id.authButton);
					try {
						authButton.setReadPermissions("email");
						authButton.setReadPermissions("user_friends");
						authButton.setReadPermissions("public_profile");
						authButton.setReadPermissions("user_birthday");
						authButton.setReadPermissions("user_location");
					}catch (Exception ex){ ex.printStackTrace(); }
					// The single list call sets all five read permissions together, after the
					// individual calls above.
					authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday"));

					// The visible card forwards its click to the Facebook LoginButton, which
					// starts that library's login flow.
					cardFacebook.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							try {
								authButton.performClick();
								try {
									BaseValues.logAnalytics("On boarding", "fb signin clicked", BaseValues.selected_language, false);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}catch (Exception ex){ex.printStackTrace(); }
						}});
				}catch (Exception ex){ ex.printStackTrace(); }

				try {
					TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);
					CardView cardGoogle = (CardView) layout.findViewById(R.id.cardGoogle);
					cardGoogle.performClick();
					// Google sign-in is delegated to MainActivity.startGoogleSignIn. The result is
					// handled there, not in this fragment.
					cardGoogle.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							try {
								((MainActivity)getActivity()).startGoogleSignIn();
								try {
									BaseValues.logAnalytics("On boarding", "google sign in clicked", BaseValues.selected_language, false);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}catch (Exception ex){ex.printStackTrace(); }
						}
					});
				}catch (Exception ex){ ex.printStackTrace(); }
			}
			// layout is null for any position other than 0, 1 or 2, and also when inflation
			// failed.
			return layout;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object obj) {
			// The key object returned by instantiateItem is the page view itself, so a plain
			// identity check is enough.
			return arg0 == obj;
		}

		@Override
		public int getCount() {
			return 3;
		}
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
			// notifyDataSetChanged. This is how the chip page shows newly loaded data.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view, so removing it undoes the addView done in
			// instantiateItem.
			container.removeView((View)object);
		}
	}
	/**
	 * Requests the onboarding chip groups and stores them in the shared fields. On success it
	 * parses topChips, recounts chipCount, may lower minSelections and sets loadState to 1; an
	 * empty list or any failure sets loadState to 2. onPostExecute then asks the onboarding
	 * adapter to rebuild its pages.
	 */
	public class LoadHomeChipsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					// The grid address is decoded at run time and combined with the home/onboard
					// query and the common URL parameters.
					String grid_url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",Base64.DEFAULT));
					String url = grid_url + "?page=home&type=onboard";
					try {
						url += baseValues.append_UrlParameters();
					}catch (Exception ex){ex.printStackTrace();}

					// Marks loading as in progress, so startAutoAdvance keeps waiting until one of
					// the callbacks below sets 1 or 2.
					loadState = 0;
					baseValues.get_syncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers, byte[] bytes) {
							try {
								String jsonStr = new String(bytes);
								// Expects an object with a home object that holds a topChips
								// array. Each element has a name and a children array of objects
								// with name and category.
								JSONArray topChipsResponse = new JSONObject(jsonStr).getJSONObject("home").getJSONArray("topChips");
								topChips = new ArrayList<>();
								if (topChipsResponse != null) {
									// Counting starts from zero here, so the default of 10 only
									// applies when no array is parsed.
									chipCount = 0;
									for (int i1 = 0; i1 < topChipsResponse.length(); i1++) {
										CatList catList = new CatList();
										JSONObject topChip = topChipsResponse.getJSONObject(i1);
										catList.setName(topChip.getString("name"));
										catList.setDbName(topChip.getString("name"));
										ArrayList<Category> categoryArrayList = new ArrayList<>();
										JSONArray topChipList = topChip.getJSONArray("children");
										// A child missing name or category is skipped, and the
										// rest of its group is still kept.
										for (int j = 0; j < topChipList.length(); j++) {
											try {
												Category category = new Category();
												category.setName(topChipList.getJSONObject(j).getString("name"));
												category.setDbname(topChipList.getJSONObject(j).getString("category"));
												categoryArrayList.add(category);
											} catch (JSONException ex) {
												ex.printStackTrace();
											}
										}
										catList.setChildCatArrayList(categoryArrayList);
										try {
											chipCount += categoryArrayList.size();
										}catch (Exception ex){ ex.printStackTrace(); }
										topChips.add(catList);
										// Any group, even one with no children, marks the load as
										// successful.
										loadState = 1;
									}
									// An empty topChips array counts as a failed load.
									// startAutoAdvance then finishes onboarding instead of showing
									// an empty chip page.
									if (topChipsResponse.length() == 0)
										loadState = 2;
								}
								try {
									// Fewer than 16 chips in total lower the required selection
									// count to 3. Otherwise it stays at 5.
									if(chipCount < 16)
										minSelections = 3;
								}catch (Exception ex){ ex.printStackTrace(); }
							} catch (Exception ex) {
								// A malformed body, such as a missing home key, counts as a
								// failure.
								loadState = 2;
								ex.printStackTrace();
							}
						}
						@Override
						public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
							try {
								loadState = 2;
							}catch (Exception ex){ ex.printStackTrace(); }
						}
					});
				}catch (Exception ex){ex.printStackTrace();}
			}catch (Exception ex){ex.printStackTrace();}
			return null;
		}
		@Override
		protected void onPostExecute(Void param) {
			try {
				// The shared adapter rebuilds all pages because getItemPosition returns
				// POSITION_NONE. A page built while topChips is still null keeps showing its
				// progress wheel.
				onboardingAdapter.notifyDataSetChanged();
			}catch (Exception ex){ex.printStackTrace();}
		}
	}
	/**
	 * Sends a follow or unfollow request for one category. When the response body contains "true"
	 * (in any case), it records the new state in the local following table, so isFollowing
	 * reflects it on the next rebuild. When offline, it offers a retry dialog that carries the
	 * same arguments.
	 */
	private void followCategory(final boolean follow, final String category, final String title) {
		try {
			// The URL carries the flag twice, once as followCat and once as follow, and both hold
			// the same value.
			String parameter = "&follow=true";
			if (follow == false)
				parameter = "&follow=false";
			String url = null;
			if (follow) {
				url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=true&category=";
				// The category is form-encoded, so a dbname such as "a b" is sent as "a+b".
				url += (URLEncoder.encode(category)) + parameter;
				url += baseValues.append_UrlParameters();
			} else {
				url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=false&category=";
				url += (URLEncoder.encode(category)) + parameter;
				url += baseValues.append_UrlParameters();
			}
			// The request runs only when online. Failures and retries are ignored, so an
			// unconfirmed change is not saved locally, even though the chip already shows it.
			if(BaseValues.isOnline(getContext(),true)) {
				baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String response_succ = new String(bytes);
							// The database is opened for writing just for this insert and closed
							// straight after.
							if (response_succ.toLowerCase().contains("true")) {
								baseValues.db_sqlite_operations_clearables.openWritable();
								baseValues.db_sqlite_operations_clearables.insertFollowing(category, title, follow);
								baseValues.db_sqlite_operations_clearables.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int a, Header[] b, byte[] c, Throwable d) {
					}

					@Override
					public void onRetry(int retryNo) {

					}
				});
			}else {
				// The retry dialog keeps the follow flag, category and title, so Retry repeats the
				// exact same request.
				AlertDialog avd = createFollowRetryDialog(follow, category, title);
				avd.show();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Built like the no-connection dialog, but Retry re-sends the follow request instead of
	 * reloading chips. Exit finishes the activity, and cancelling acts as a back press.
	 */
	public AlertDialog createFollowRetryDialog(final boolean follow, final String category, final String title) {
		return new AlertDialog.Builder(getActivity()).
				setCancelable(true).
				setTitle(getString(R.string.no_connection)).
				setMessage(getString(R.string.no_internet)).
				setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						try {
							if (!BaseValues.isOnline(getActivity(), true))
								createNoConnectionDialog().show();
							else {
								followCategory(follow, category, title);
							}
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).
				setNegativeButton(getString(com.foodsearchx.R.string.exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							getActivity().finish();
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							getActivity().onBackPressed();
						}catch (Exception ex){ex.printStackTrace();}
					}
				}).create();
	}

	//Sign in page
	private class SignInPagerAdapter extends PagerAdapter {
		private Context context;
		public SignInPagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Builds the single sign-in page. It asks for smart login once, hides the Facebook card,
		 * and lets the Google card sign in or out. After sign-in it leaves the page once
		 * MainActivity reports success. The card texts reflect the current login state, and
		 * refreshSignIn rebuilds the page to update them.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup layout = null;
			if(position == 0) {
				try {
					// requireNonNull turns a detached fragment into an exception, which the catch
					// prints instead of letting the cast fail.
					if (!loginPromptShown && !BaseValues.logged_in) {
						((MainActivity) Objects.requireNonNull(getActivity())).requestSmartLogin();
						loginPromptShown = true;
					}
				}catch (Exception ex){ ex.printStackTrace(); }
				try {
					layout = (ViewGroup) inflater.inflate(R.layout.new_onbarding_layout2, container, false);
					container.addView(layout);
					try {
						imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT)) + "?onboarding=signup" + baseValues.append_UrlParameters(),
								(ImageView) layout.findViewById(R.id.largeImg), displayOptions);
					}catch (Exception ex){ ex.printStackTrace(); }
					try {
						TextView our_new_txt = (TextView) layout.findViewById(R.id.our_newTxt);
						TextView cookbookTxt = (TextView) layout.findViewById(R.id.cookbooktxt);
						TextView termsOfUseTxt = (TextView) layout.findViewById(R.id.textSmall1);
						TextView agreeTxt = (TextView) layout.findViewById(R.id.textSmall11);
						TextView privacyPolicyTxt = (TextView) layout.findViewById(R.id.textSmall12);
						TextView skipTxt = (TextView) layout.findViewById(R.id.textSmall2);
						skipTxt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									finishOnboarding(false,true);
									BaseValues.logAnalytics("Sign in page", "skip clicked", BaseValues.selected_language, false);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});

					}catch (Exception ex){ex.printStackTrace();}
					TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);
					CardView cardFacebook = (CardView) layout.findViewById(R.id.cardFacebook);
					// The Facebook card is hidden in every state, but its listener is still wired
					// below.
					cardFacebook.setVisibility(View.GONE);
					try {
						final LoginButton authButton = (LoginButton) layout.findViewById(R.id.authButton);
						try {
							authButton.setReadPermissions("email");
							authButton.setReadPermissions("user_friends");
							authButton.setReadPermissions("public_profile");
							authButton.setReadPermissions("user_birthday");
							authButton.setReadPermissions("user_location");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday"));

						cardFacebook.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								try {
									authButton.performClick();
									try {
										BaseValues.logAnalytics("Sign in page", "fb signin clicked", BaseValues.selected_language, false);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}catch (Exception ex){ ex.printStackTrace(); }
					TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);
					CardView cardGoogle = (CardView) layout.findViewById(R.id.cardGoogle);
					try {
						cardGoogle.performClick();
						cardGoogle.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								try {
									// The card works as a toggle: it starts Google sign-in when
									// signed out and signs out of Google when signed in.
									if(!baseValues.google_logged_in)
										((MainActivity) getActivity()).startGoogleSignIn();
									else
										((MainActivity) getActivity()).signOutOfGoogle();
									try {
										BaseValues.logAnalytics("Sign in page", "google sign in clicked", BaseValues.selected_language, false);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// Two seconds after the tap, the page leaves with a back press
									// if Google login has succeeded by then. The null check skips
									// this when the fragment has already been detached.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											if(baseValues.google_logged_in && getActivity() != null)
												getActivity().onBackPressed();
										}
									}, 2000);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}catch (Exception ex){ ex.printStackTrace(); }
					// When neither provider is logged in, the Google card is shown. With Facebook
					// logged in, the Google card becomes invisible but keeps its space. With
					// Google logged in, the card stays visible and its text switches to the logout
					// string.
					if(!baseValues.google_logged_in && !baseValues.fb_logged_in) {
						cardFacebook.setVisibility(View.GONE);
						cardGoogle.setVisibility(View.VISIBLE);
					}
					else if(baseValues.fb_logged_in) {
						cardFacebook.setVisibility(View.GONE);
						cardGoogle.setVisibility(View.INVISIBLE);
						fbTxt.setText(R.string.logout_fb);
					}
					else if(baseValues.google_logged_in) {
						cardFacebook.setVisibility(View.GONE);
						cardGoogle.setVisibility(View.VISIBLE);
						googleTxt.setText(R.string.logout_fb);
					}
				}catch (Exception ex){ ex.printStackTrace(); }
			}
			return layout;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object obj) {
			return arg0 == obj;
		}
		@Override
		public int getCount() {
			// Sign-up mode shows only one page, so position 0 is the only page ever instantiated.
			return 1;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	//Util methods
	public void finishOnboarding(boolean isLogged,boolean changeOnboardVar)
	{
		// Ends the flow. In sign-up mode it simply goes back. Otherwise, a not-logged-in call
		// first asks the user to confirm skipping, while a logged-in call at once saves the
		// onboarding flag and restarts MainActivity. changeOnboardVar only controls whether the
		// completion analytics are logged on the logged-in path. The sign-in page is refreshed
		// first, so its login state is current.
		try {
			refreshSignIn();
		}catch (Exception ex){ex.printStackTrace();}
		try {
			if(!isLogged) {
				if(signUpMode)
					getActivity().onBackPressed();
				else {
					new AlertDialog.Builder(getContext())
							.setMessage(R.string.skip_signup)
							.setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
										try {
											// Saving the onboarding flag before restarting
											// presumably keeps the onboarding from being offered
											// again. FLAG_ACTIVITY_CLEAR_TOP with target "none"
											// brings up a fresh MainActivity.
											BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
											Intent intent = new Intent(getActivity(), MainActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("target", "none");
											getActivity().finish();
											startActivity(intent);
											try {
												BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
												BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}catch (Exception ex){ex.printStackTrace();}
								}
							}).setNegativeButton(R.string.signup2, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Choosing sign-up just closes the dialog and leaves the user
									// on the sign-in page.
									dialogInterface.cancel();
								}
							}).show();
				}
			}
			else {
				// Sign-up mode was opened on top of existing screens, so finishing there returns
				// to the previous one.
				if(signUpMode)
					getActivity().onBackPressed();
				else {
					try {
						BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
						Intent i = new Intent(getActivity(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("target", "none");
						getActivity().finish();
						startActivity(i);
						// The startAutoAdvance failure path passes false here, so skipping the
						// chip page on a failed load is not logged as a completed sign-up.
						if(changeOnboardVar)
							try {
								BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
								BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}catch (Exception ex){ex.printStackTrace();}
	}
	/**
	 * Only sign-up mode rebuilds the sign-in page. In onboarding mode this does nothing, even
	 * though that mode has its own sign-in page.
	 */
	public void refreshSignIn()
	{
		try {
			if(signUpMode)
				signInAdapter.notifyDataSetChanged();
		}catch (Exception ex){ex.printStackTrace();}
	}
	/**
	 * Polls loadState every 500 ms until the chip load is settled. At 1 it moves to the chip page;
	 * at 2 it finishes onboarding as logged in without completion analytics; at 0 it shows the
	 * wait snackbar and schedules another check. Repeated taps on the intro card start separate
	 * polling chains, and each one acts when the load settles.
	 */
	void startAutoAdvance()
	{
		try {
			// A 500 ms timer with a 500 ms interval fires onFinish once, so each call adds exactly
			// one delayed check.
			CountDownTimer timer = new CountDownTimer(500, 500) {
				@Override
				public void onTick(long l) {

				}

				@Override
				public void onFinish() {
					try {
						// These branches cover only the three values of loadState; any other value
						// would end the polling.
						if (loadState == 1) {
							try {
								waitSnackbar.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								viewPager.setCurrentItem(1);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								BaseValues.logAnalytics("On boarding", "get started clicked", BaseValues.selected_language, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else if (loadState == 2) {
							// On a failed or empty load, the chip page is skipped entirely and
							// onboarding ends.
							try {
								waitSnackbar.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							finishOnboarding(true,false);
						} else if (loadState == 0) {
							// Still loading: keep the wait message up and check again
							try {
								waitSnackbar.show();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Each pending check schedules the next one, so polling goes on until
							// a network callback moves loadState away from 0.
							startAutoAdvance();
						}
					}catch (Exception ex){ex.printStackTrace();}
				}
			};
			timer.start();
		}catch (Exception ex){ex.printStackTrace();}
	}
}
