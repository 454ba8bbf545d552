package com.torrenex.smoothies.main;

/**
 * Value object: equals and hashCode both use name, image and icon, so changing a field while the
 * item is a hash set member or map key breaks lookups.
 */
public final class CategoryRecipeItem {

    /**
     * Category Recipe Item name
     */
    String name;

    /**
     * Category Recipe Item image
     */
    int image;

    /**
     * Category Recipe Item icon
     */
    int icon;

    public CategoryRecipeItem(String name, int image, int icon) {
        this.name = name;
        this.image = image;
        this.icon = icon;
    }

    /**
     * Returns {@code true} if this object is the
     * same as the obj argument; {@code false} otherwise.
     *
     * @return {@code boolean} true if the same objects; otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof CategoryRecipeItem) {
            CategoryRecipeItem categoryRecipeItem = (CategoryRecipeItem) obj;
            // Two null names count as equal.
            return (name != null ? name.equals(categoryRecipeItem.name) : categoryRecipeItem.name == null) &&
                    image == categoryRecipeItem.image &&
                    icon == categoryRecipeItem.icon;
        }
        return false;
    }

    /**
     * Returns a hash code value for the
     * object to support hash tables.
     *
     * @return an hash code value for this object.
     * @see Object#equals(Object)
     * @see java.util.Hashtable
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + image;
        // Example: name null, image 2, icon 3 gives (0 * 31 + 2) * 31 + 3 = 65.
        result = 31 * result + icon;

        return result;
    }

    /**
     * Returns a string representation of the category
     * recipe item object.
     */
    @Override
    public String toString() {
        return "CategoryRecipeItem(name=" + name + ", image=" + image + ", icon=" + icon + ")";
    }
}
