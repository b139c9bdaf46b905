/*
 * Holds the detail part of one recipe, tied to it only by the RecipeKey string, with ingredient
 * and instruction lists and a note. Both lists start empty and are shared with callers through the
 * getters rather than copied.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeDetail implements Serializable {
    private String Key = "";

    /**
     * Only a key string, not a Recipe reference, so matching a detail to its recipe means
     * comparing this value with Recipe.getKey.
     */
    private String RecipeKey = "";

    private List<com.mm.interfacelayer.KBModels.Ingredients> ingredients= new ArrayList<>();

    private List<com.mm.interfacelayer.KBModels.RecipeInstructions> recipeInstructions= new ArrayList<>();

    private String Note = "";

    public List<com.mm.interfacelayer.KBModels.Ingredients> getIngredients() {
        return ingredients;
    }

    public String getKey() {
        return Key;
    }

    public String getNote() {
        return Note;
    }

    public List<com.mm.interfacelayer.KBModels.RecipeInstructions> getRecipeInstructions() {
        return recipeInstructions;
    }

    public String getRecipeKey() {
        return RecipeKey;
    }

    public void setIngredients(List<com.mm.interfacelayer.KBModels.Ingredients> ingredients) {
        this.ingredients = ingredients;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setRecipeInstructions(List<com.mm.interfacelayer.KBModels.RecipeInstructions> recipeInstructions) {
        this.recipeInstructions = recipeInstructions;
    }

    public void setRecipeKey(String recipeKey) {
        RecipeKey = recipeKey;
    }
}
