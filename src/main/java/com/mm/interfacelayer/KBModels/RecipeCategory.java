/*
 * Groups recipes under one category, holding key, code, name and description strings plus a list
 * of Recipe objects that starts empty. Accessors assign and return fields directly, with no
 * checks.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeCategory implements Serializable {
    private String Key="";
    private String Code="";
    private String Name="";
    private String Description="";
    private List<com.mm.interfacelayer.KBModels.Recipe> recipeList= new ArrayList<>();

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns the stored list itself, so adding recipes through it changes the category. After
     * setRecipeList is called with null, this returns null.
     */
    public List<com.mm.interfacelayer.KBModels.Recipe> getRecipeList() {
        return recipeList;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRecipeList(List<com.mm.interfacelayer.KBModels.Recipe> recipeList) {
        this.recipeList = recipeList;
    }
}
