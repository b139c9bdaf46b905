/*
 * Describes one recipe as serializable state: identifying keys, text, image and video strings,
 * cost and price figures, audit fields, and three lists of Ingredients, RecipeInstructions and
 * Product entries. Ingredients and instructions appear twice, once as single strings and once as
 * lists. The class keeps no link between the two forms, or between TotalIngredients and the list
 * size. Accessors assign and return fields directly, so the lists and dates handed out are the
 * stored objects, not copies.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Recipe implements Serializable {
    private String Key = "";
    private String WarehouseKey = "";
    private String Code = "";

    private String Description = "";

    private String Name = "";

    private String Image = "";

    private double Cost = 0;

    private String Video = "";

    /**
     * A string rather than a boolean, unlike the IsDeleted flag in RecipeInstructions, so checks
     * on it compare text.
     */
    private String IsDeleted = "";

    /**
     * Set only by setTotalIngredients and never recounted from the ingredients list, so the two
     * can differ; for example, this can be 3 while the list holds 5 entries.
     */
    private int TotalIngredients = 0;

    private double TotalPrice = 0;

    private String CreatedBy = "";

    /**
     * The two Date fields are the only ones that start as null; every other object field starts
     * empty.
     */
    private Date CreatedDate = null;

    private String ModifiedBy = "";

    private Date ModifiedDate = null;

    private String ChefName = "";

    private String CategoryKey = "";

    /**
     * The free-text counterpart of the ingredients list below. It is spelled Ingredents, and its
     * accessors use the same spelling.
     */
    private String Ingredents = "";

    private String Instructions = "";

    private List<com.mm.interfacelayer.KBModels.Ingredients> ingredients = new ArrayList<>();

    private List<com.mm.interfacelayer.KBModels.RecipeInstructions> recipeInstructions= new ArrayList<>();

    /**
     * Holds full Product objects, so serializing a recipe also writes each product along with that
     * product's own ingredient and size lists.
     */
    private List<com.mm.interfacelayer.KBModels.Product> recipeProduct = new ArrayList<>();

    private String Note = "";

    public String getCategoryKey() {
        return CategoryKey;
    }

    public String getChefName() {
        return ChefName;
    }

    public String getCode() {
        return Code;
    }

    public double getCost() {
        return Cost;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date. Since java.util.Date is mutable, calling setTime on the result
     * changes this recipe.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public String getIngredents() {
        return Ingredents;
    }

    public List<com.mm.interfacelayer.KBModels.Ingredients> getIngredients() {
        return ingredients;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public String getKey() {
        return Key;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getName() {
        return Name;
    }

    public String getNote() {
        return Note;
    }

    public List<com.mm.interfacelayer.KBModels.RecipeInstructions> getRecipeInstructions() {
        return recipeInstructions;
    }

    public List<com.mm.interfacelayer.KBModels.Product> getRecipeProduct() {
        return recipeProduct;
    }

    public int getTotalIngredients() {
        return TotalIngredients;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public String getVideo() {
        return Video;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setCategoryKey(String categoryKey) {
        CategoryKey = categoryKey;
    }

    public void setChefName(String chefName) {
        ChefName = chefName;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setIngredents(String ingredents) {
        Ingredents = ingredents;
    }

    /**
     * Replaces the list reference outright. Null is accepted, and later reads then return null
     * instead of an empty list.
     */
    public void setIngredients(List<com.mm.interfacelayer.KBModels.Ingredients> ingredients) {
        this.ingredients = ingredients;
    }

    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setRecipeInstructions(List<com.mm.interfacelayer.KBModels.RecipeInstructions> recipeInstructions) {
        this.recipeInstructions = recipeInstructions;
    }

    public void setRecipeProduct(List<com.mm.interfacelayer.KBModels.Product> recipeProduct) {
        this.recipeProduct = recipeProduct;
    }

    public void setTotalIngredients(int totalIngredients) {
        TotalIngredients = totalIngredients;
    }

    /**
     * Stores the value as given; it is not summed from recipeProduct or compared with Cost.
     */
    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
