/*
 * Links a product to a recipe through three key strings and a name, all starting empty. It holds
 * keys only, with no Product or Recipe objects, and its accessors assign or return fields
 * unchanged.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class RecipeProducts implements Serializable {
    private String Key = "";
    private String RecipeProductKey = "";
    private String RecipeKey = "";
    private String Name = "";

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public String getRecipeKey() {
        return RecipeKey;
    }

    public String getRecipeProductKey() {
        return RecipeProductKey;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRecipeKey(String recipeKey) {
        RecipeKey = recipeKey;
    }

    public void setRecipeProductKey(String recipeProductKey) {
        RecipeProductKey = recipeProductKey;
    }
}
