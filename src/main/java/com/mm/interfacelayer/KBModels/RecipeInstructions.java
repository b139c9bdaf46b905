/*
 * Represents one instruction step, linked to its detail and its recipe by the RecipeDetailKey and
 * RecipeKey strings, with the step text in Name and a boolean deletion flag.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class RecipeInstructions implements Serializable {
    private String Key = "";
    private String RecipeDetailKey = "";
    private String RecipeKey = "";
    private String Name = "";
    private boolean IsDeleted = false;

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public String getRecipeDetailKey() {
        return RecipeDetailKey;
    }

    public String getRecipeKey() {
        return RecipeKey;
    }

    /**
     * Boolean accessor for IsDeleted. Together with setDeleted it forms a JavaBeans property named
     * deleted.
     */
    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRecipeDetailKey(String recipeDetailKey) {
        RecipeDetailKey = recipeDetailKey;
    }

    public void setRecipeKey(String recipeKey) {
        RecipeKey = recipeKey;
    }
}
