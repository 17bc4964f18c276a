package unnamed;

import java.util.List;

/**
 * A category of the bookmark tree: subcategories and sites.
 */
public interface Category {
	/**
	 * The id keys the category table; the top categories "Quick" and "Site" are found by it.
	 */
	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	/** The live list of subcategories. */
	List getSubCategories();

	/** The live list of sites. */
	List getSites();

	void addCategory(Category category);

	void addSite(Site site);
}
