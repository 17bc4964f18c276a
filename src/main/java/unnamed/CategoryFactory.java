/*
 * A Category that holds an id, a name and two lists of subcategories and sites. create returns a
 * new one with a null id and name and empty lists. The getters hand out the lists themselves, so
 * callers edit the category directly. toString returns BookmarkManager.categoryName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The category of the bookmark tree.
 */
public class CategoryFactory implements Category {
	private String id;
	private String name;
	private final List subCategories = new ArrayList();
	private final List sites = new ArrayList();

	public static Category create() {
		return new CategoryFactory();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getSubCategories() {
		return subCategories;
	}

	public List getSites() {
		return sites;
	}

	public void addCategory(Category category) {
		subCategories.add(category);
	}

	public void addSite(Site site) {
		sites.add(site);
	}

	@Override
	public String toString() {
		return BookmarkManager.categoryName(this);
	}
}
