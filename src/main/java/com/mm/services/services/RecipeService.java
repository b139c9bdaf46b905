/*
 * Fetches recipe data from the server. Each method serializes a Parameter to JSON, posts it
 * through the inherited ExecuteRequest, and parses the reply. One method returns a list of
 * categories and the other a single Recipe. On any exception the method sets the shared status to
 * FAIL and returns null.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Recipe;
import com.mm.interfacelayer.KBModels.RecipeCategory;
import com.mm.services.base.OkHttpServiceBase;

import java.util.List;

import okhttp3.Response;

public class RecipeService extends OkHttpServiceBase  {
    public RecipeService() {
    }

    //recipe data
    public List<RecipeCategory> getRecipeMainList(Parameter parameter) {
        List<RecipeCategory> recipeData = null;

        try
        {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSRecipe/getrecipe");
            String recipeDetail = response.body().string();
            // The anonymous TypeToken subclass keeps the generic List<RecipeCategory> type at
            // runtime, so Gson builds RecipeCategory elements rather than plain maps.
            recipeData = gson.fromJson(recipeDetail, new TypeToken<List<RecipeCategory>>() {}.getType());

        }
        catch (Exception e) {
            e.printStackTrace();
            setStatus(Status.FAIL);
        }
        return recipeData;
    }

    //recipe details
    public Recipe getRecipeDetailData(Parameter parameter) {
        // Remains null if posting, reading or parsing throws.
        Recipe recipeData = null;

        try
        {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSRecipe/getrecipedetail");
            String recipeDetail = response.body().string();
            recipeData = gson.fromJson(recipeDetail, Recipe.class);

        }
        catch (Exception e) {
            e.printStackTrace();
            setStatus(Status.FAIL);
        }
        return recipeData;
    }
}
