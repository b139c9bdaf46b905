/*
 * Shows a recipe list fragment in a frame under a custom action bar titled for recipes. The system
 * back key and the action bar's back arrow both go through backPressed, which decides from
 * currentFragment what to do. When currentFragment is a RecipeDetailFragment, back points it at
 * the list again and lets the default back handling pop the top back-stack entry. When it is the
 * list, the activity finishes. An OK result for request 123 pops the back stack by name, down to
 * and including the list's entry.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.camera.fragments.RecipeDetailFragment;
import app.camera.fragments.RecipeListFragment;

import com.mm.kifayatbazaar.R;

public class CookBookActivity extends ImageProcessorActivity implements View.OnClickListener {

    public FragmentTransaction fragmentTransaction;

    public FragmentManager supportFragmentManager;

    public RecipeListFragment recipeFragment;

    /**
     * This is public, and this class only ever sets it to the list fragment. backPressed acts only
     * when it holds a RecipeDetailFragment or a RecipeListFragment, so any other value, including
     * null, makes back do nothing.
     */
    public Fragment currentFragment;

    private TextView titleView;

    private RelativeLayout backArrowButton;

    private View actionBarView;

    RelativeLayout addToCartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_book);
        setActionBar();
        initViews();
        initRecipeFragment();
    }

    private void backPressed() {
        if (currentFragment instanceof RecipeDetailFragment) {
            currentFragment = recipeFragment;
            // The default handling pops the top back-stack entry. In the list case below, the
            // list's own transaction is on the back stack, so the default handling would remove
            // the list and leave an empty frame. Finishing avoids that.
            super.onBackPressed();
        } else if (currentFragment instanceof RecipeListFragment) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgBackArrowBtn) {
            backPressed();
        }
    }

    private void setActionBar() {
        actionBarView = this.getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0.0f);
        // The custom view has a Toolbar parent only after setCustomView has attached it, so this
        // cast must come after that call.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        // Zero insets let the custom layout span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);

        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleView = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText(getResources().getString(R.string.lbl_recipe));
        addToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);
        backArrowButton.setOnClickListener(this);
    }

    private void initRecipeFragment() {
        supportFragmentManager = getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
        recipeFragment = new RecipeListFragment(this);
        fragmentTransaction.add(R.id.frameLayoutCookBook, recipeFragment, "recipeFragment");
        // The back-stack name must match the one that onActivityResult pops by.
        fragmentTransaction.addToBackStack("recipeFragment");
        fragmentTransaction.commit();
        currentFragment = recipeFragment;
    }

    private void initViews() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayoutCookBook);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 123) {
                // Flag 1 is the inclusive pop, so the named list entry and every entry added above
                // it are removed.
                getSupportFragmentManager().popBackStack("recipeFragment", 1);
            }
        }
    }

}
